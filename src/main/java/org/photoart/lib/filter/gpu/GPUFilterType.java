package org.photoart.lib.filter.gpu;

/** The camera's colour filters, by the name each has in the filter library. */
public enum GPUFilterType {
    NOFILTER, SURI, TAYLOR, MONROE, SHIRLEY, BETTY, INGRID, GARBO, LILIANE, ALSA, VIVIEN, HEPBURN, MIHO, AUDREY,
    SOPHIA, DOGPATCH, CLARENDON
}
