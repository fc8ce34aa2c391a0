package meltavik.best.libfacestickercamera.filter.effect;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

/** A filter slot of the camera chain; the camera screen declares one but never fills it. */
public class DownstreamFilter extends GPUImageFilter {
}
