/*
 * Draws makeup eyebrows onto a face image using two OpenGL ES 2.0 passes. Face landmarks come in
 * through applyBrowParam or updateFromFacePoints. Each computes a brow-shaped box per side and
 * passes its four corners, plus three anchor points per brow, to setLandmarks. setLandmarks pairs
 * these face-side points with positions in a 0..1 brow template, and updateTriangles turns them
 * into two ten-triangle meshes in GL coordinates. Each draw first paints a quad with the base
 * program, then blends both meshes with a second program that samples four textures.
 * applyBrowParam must run before updateFromFacePoints, because the latter reuses the template
 * targets that applyBrowParam stored.
 */
package com.miribex.libmakeup.brow;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.miribex.libbeautycommon.data.BmpData;
import com.miribex.libbeautycommon.data.FacePoints;
import com.miribex.libbeautycommon.filter.FacePointsListener;
import com.miribex.libbeautycommon.filter.IntensityAdjustable;
import com.miribex.libbeautycommon.filter.MakeupBaseFilter;
import com.miribex.libbeautycommon.mask.BitmapLoader;
import com.miribex.libbeautycommon.mask.BrowRegionMask;
import com.miribex.libbeautycommon.mask.MaskProvider;
import com.miribex.libbeautycommon.utils.GeometryUtils;
import com.miribex.libbeautycommon.utils.ImageMath;
import com.miribex.libbeautycommon.utils.ShaderProgramUtils;
import com.miribex.libbeautycommon.utils.coord.CoordinateConverter;
import com.miribex.libmakeup.R;
import com.miribex.libmakeup.cosmetic.BrowProvider;
import com.miribex.libmakeup.cosmetic.ThemeProvider;
import com.miribex.libmakeup.data.BrowOriData;
import com.miribex.libmakeup.data.BrowParam;
import com.miribex.libmakeup.data.MakeupStatus;
import com.miribex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.photoart.lib.filter.gpu.father.GPUImageFilter;

import meltavik.best.libfacestickercamera.utils.TextResourceReader;

/**
 * Holds two GL programs. mGLProgId is built by the base class from the pass-through shaders given
 * to super and is used for the first quad pass. programHandle is built in onInit from the raw
 * shader resources and draws the brow meshes. Both are used in every draw, in that order.
 */
public class BrowMakeupFilter extends MakeupBaseFilter implements FacePointsListener, IntensityAdjustable {
    /**
     * Template corners used as texture coordinates. In the left mesh, bottomRight (1,0) and
     * topRight (1,1) land on the box corners next to pos36. The right mesh fills its array from
     * the same corners before it is passed through mirrorPoints.
     */
    float[] bottomRightTexCoord = {1.0f, 0.0f};
    float[] topRightTexCoord = {1.0f, 1.0f};
    /**
     * Face-side points for one brow, as built by applyBrowParam and updateFromFacePoints: four box
     * corners followed by three anchor points (14 floats). setLandmarks reads only the first eight
     * floats.
     */
    float[] sourceRightBrowPoints;
    float[] sourceLeftBrowPoints;
    /**
     * Midpoints of box edges. leftBrowMidpoint lies between corners one and two, and
     * leftTailMidpoint between corners four and three. In the mesh they pair with template points
     * (0.5,0) and (0.5,1).
     */
    float[] leftBrowMidpoint;
    float[] leftTailMidpoint;
    float[] rightBrowMidpoint;
    private Bitmap colorBitmap;
    private Bitmap browBitmap;
    private Context context;
    float[] rightTailMidpoint;
    /**
     * Source points one to six are the face-side anchors: three per brow, with the left brow
     * first. Target points one to six are their positions in template space, and the mesh keeps
     * each source/target pair on the same vertex.
     */
    float[] sourcePointSix;
    float[] targetPointSix;
    float[] leftBrowPointOne;
    float[] leftBrowPointTwo;
    float[] leftBrowPointThree;
    float[] leftBrowPointFour;
    float[] rightBrowPointOne;
    float[] rightBrowPointTwo;
    float[] rightBrowPointThree;
    float[] rightBrowPointFour;
    private String vertexShaderSource;
    private String fragmentShaderSource;

    float[] targetPointOne;
    float[] targetPointTwo;
    float[] targetPointThree;
    float[] targetPointFour;
    float[] targetPointFive;
    float[] sourcePointOne;
    float[] sourcePointTwo;
    float[] sourcePointThree;
    float[] sourcePointFour;
    float[] sourcePointFive;
    /**
     * Attribute and uniform locations in programHandle, not in mGLProgId. They are valid only
     * after onInit has created that program.
     */
    private int positionLocation;
    private int texCoordLocation;
    private int texCoord2Location;
    private int texCoord3Location;
    private int inputTextureLocation;
    private int inputTexture2Location;
    private int inputTexture3Location;
    private int inputTexture4Location;

    private int mixCoefLocation;
    private int mixCoefBlurLocation;
    private int colorRgbLocation;
    private int isOriginLocation;

    /**
     * RGBA tint sent to colorRGBTexture on every draw. setBrowColor stores the caller's array by
     * reference, so later edits to that array show up on the next frame.
     */
    private float[] browColor = {0.9f, 0.1f, 0.2f, 1.0f}; //顏色
    /**
     * Blend strength written to mixCOEF on every draw. setIntensity routes here as well.
     */
    private float browIntensity = 0.7f;   //混合
    private float browBlur = 0f;   //模糊
    /**
     * Queued for isOrigin in onInit, but draw writes 0 to isOrigin on every frame after that.
     */
    private float originIntensity = 1f;   //原图

    /**
     * The six template anchors are the four corners plus the midpoints of the bottom and top
     * edges. Together with three target points per brow, they form the nine vertices of each
     * ten-triangle fan.
     */
    float[] bottomLeftTexCoord = {0.0f, 0.0f};
    float[] topLeftTexCoord = {0.0f, 1.0f};
    float[] bottomMidTexCoord = {0.5f, 0.0f};
    float[] topMidTexCoord = {0.5f, 1.0f};


    /**
     * Built by setLandmarks, 60 floats each. Both stay null until the first setLandmarks call, and
     * draw returns early while either one is null.
     */
    float[] leftBrowTexCoords;
    float[] rightBrowTexCoords;


    /**
     * Twelve floats each: six points, with the left brow's three first. The source points are
     * face-image coordinates. The target points are template coordinates that setLandmarks copies
     * into the texture-coordinate meshes.
     */
    float[] sourceLandmarkPoints;
    float[] targetLandmarkPoints;
    /**
     * 60 floats = 10 triangles × 3 vertices × 2 coordinates. The source arrays hold face-image
     * coordinates and are replaced on each updateTriangles call. The warped arrays are filled in
     * place by CoordinateConverter and feed the position attribute.
     */
    float[] leftBrowSourceTriangles = new float[60];
    float[] leftBrowWarpedTriangles = new float[60];
    float[] rightBrowSourceTriangles = new float[60];
    float[] rightBrowWarpedTriangles = new float[60];

    /**
     * Texture names, with -1 meaning none has been created yet. They are written by the queued
     * texture tasks on the GL thread and read in draw and onDestroy. draw skips the frame while
     * the brow mask is still -1.
     */
    private AtomicInteger browMaskTexture = new AtomicInteger(-1); //BrowMask
    private AtomicInteger browBitmapTexture = new AtomicInteger(-1);//Bitmap
    private AtomicInteger browBlurMaskTexture = new AtomicInteger(-1); //BlurMask纹理
    private AtomicInteger browColorTexture = new AtomicInteger(-1); //Color纹理

    // 为 false 时，下次绘制前重新计算三角形
    private boolean meshBuilt = false;
    /**
     * Brow program handle. It stays -1 until onInit runs and is reset to -1 by onDestroy, so a
     * second destroy deletes nothing.
     */
    private int programHandle = -1;

    /**
     * The base class receives a pass-through shader pair that copies inputImageTexture to the
     * screen. The brow shaders are only read here as text, because compiling them needs a current
     * GL context, which onInit has.
     */
    public BrowMakeupFilter(Context context) {
        super("attribute vec4 position;" + "attribute vec4 inputTextureCoordinate;\n" + " varying vec2 textureCoordinate;\n" + " void main()\n" + "{"
                + "    gl_Position = vec4(position.xyz, 1.0);" + "    textureCoordinate = inputTextureCoordinate.xy;" + "\n}",
                "varying highp vec2 textureCoordinate;\n" + " \n" + "uniform sampler2D inputImageTexture;\n" + " \n" + "void main()\n" + "{\n"
                        + "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" + "}");
        this.context = context;
        vertexShaderSource = TextResourceReader.readRawResource(this.context, R.raw.change_brow_vertex);
        fragmentShaderSource = TextResourceReader.readRawResource(this.context, R.raw.changebrow_fragment_shader);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Compiled here, not in the constructor, because onInit runs with the GL context current.
        // Every location lookup below depends on this handle.
        programHandle = ShaderProgramUtils.createProgram(vertexShaderSource, fragmentShaderSource);
        positionLocation = GLES20.glGetAttribLocation(programHandle, "position");
        texCoordLocation = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate");
        texCoord2Location = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate2");
        texCoord3Location = GLES20.glGetAttribLocation(programHandle, "inputTextureCoordinate3");
        inputTextureLocation = GLES20.glGetUniformLocation(programHandle, "inputImageTexture");
        inputTexture2Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture2");
        inputTexture3Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture3");
        inputTexture4Location = GLES20.glGetUniformLocation(programHandle, "inputImageTexture4");
        mixCoefLocation = GLES20.glGetUniformLocation(programHandle, "mixCOEF");
        mixCoefBlurLocation = GLES20.glGetUniformLocation(programHandle, "mixCOEFBlur");
        colorRgbLocation = GLES20.glGetUniformLocation(programHandle, "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(programHandle, "isOrigin");

        // 初始化参数
        uploadColor();
        // These calls only schedule uniform uploads. draw re-sends intensity, blur, isOrigin and
        // color itself after it binds programHandle.
        uploadMixCoef();
        uploadMixCoefBlur();
        uploadOrigin();   //设置原始照片的混合比例

        // 初始化BrowMask
        setBrowMask(createBrowMask());

        // 初始化BrowBitmap
        setBrowBitmap(browBitmap);

        // 初始化BrowBlurMask
        setBlurMask(createColorMask());

        // 初始化BrowColor
        setColorBitmap(colorBitmap);
    }


    /**
     * Two passes per frame. The first draws the caller's quad with the base program. Then blending
     * is enabled, and the left and right brow meshes are drawn with programHandle. Both passes go
     * to whatever framebuffer is bound when draw is called.
     */
    @Override
    public void draw(int texture_in, FloatBuffer verBuff, FloatBuffer texCoordBuff) {
        // The mesh is rebuilt once per landmark change, and updateFromFacePoints clears the flag.
        // It is set before the attempt, so a throw is not retried every frame until the next
        // clear.
        if (!meshBuilt) {
            meshBuilt = true;
            try {
                updateTriangles();
            } catch (Exception e) {
                return;
            }
        }
        // Landmarks have not arrived yet, or updateTriangles threw before setLandmarks completed.
        // Either way there is no mesh to draw.
        if (leftBrowTexCoords == null || rightBrowTexCoords == null) {
            return;
        }

        GLES20.glUseProgram(this.mGLProgId);
        // Runs the queued GL work, such as texture loads and uniform uploads, before the mask
        // check below. A mask queued by onInit or setBrowMask can therefore exist by the time it
        // is tested in the same frame.
        runPendingOnDrawTasks();

        if (browMaskTexture.get() == -1) {
            return;
        }

        int code = GLES20.glGetError();
        if (code != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(code));
        }

        if (mIsInitialized == false) {
            return;
        }

        //读取原图像颜色纹理进行渲染显示
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // When texture_in is not -1, unit 0 is bound to the brow bitmap texture, not to
        // texture_in. The base program's inputImageTexture then reads that bitmap.
        if (texture_in != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browBitmapTexture.get());
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        int code2 = GLES20.glGetError();
        if (code2 != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(code2));
        }

        // Rewinds both caller buffers before GL reads them, so earlier reads cannot shift the
        // start. Each vertex is two floats, and the strip draws four vertices.
        verBuff.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, verBuff);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        // 贴图坐标参数
        texCoordBuff.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, texCoordBuff);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        int code3 = GLES20.glGetError();
        if (code3 != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(code3));
        }
        // draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 恢复顶点属性贴图属性
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // 图层混合模式
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source is added unscaled and the destination is scaled by one minus source alpha. This
        // composites the brow pass over the first pass's output as premultiplied-alpha color.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Switches to the brow program. From here on, the uniform and attribute locations from
        // onInit apply.
        GLES20.glUseProgram(programHandle);
        runPendingOnDrawTasks();

        if (browMaskTexture.get() == -1) {
            return;
        }

        // 设置 混合颜色浓度
        GLES20.glUniform1f(mixCoefLocation, browIntensity);

        // 设置 模糊浓度
        GLES20.glUniform1f(mixCoefBlurLocation, browBlur);

        // 设置是否为原图
        GLES20.glUniform1f(isOriginLocation, 0f);

        // 设置染色
        GLES20.glUniform4fv(colorRgbLocation, 1, browColor, 0);


        // 眉毛染色
        float[] newLeftBrowWarpedTriangles = new float[leftBrowWarpedTriangles.length];
        // Reads the second float of the caller's texture coordinates, the v of its first vertex.
        // If it is greater than 0, the warped positions are used as they are. Otherwise every odd
        // index (a y value) is negated, so a vertex at y = 0.3 is drawn at y = -0.3. The loop
        // bound is the 60-float texcoord length, which matches the 60-float triangle arrays.
        if (texCoordBuff.get(1) > 0) {
            for (int i = 0; i < leftBrowTexCoords.length; i++) {
                newLeftBrowWarpedTriangles[i] = leftBrowWarpedTriangles[i];
            }
        } else {
            for (int i = 0; i < leftBrowTexCoords.length; i++) {
                if (i % 2 == 1) {
                    newLeftBrowWarpedTriangles[i] = -leftBrowWarpedTriangles[i];
                } else {
                    newLeftBrowWarpedTriangles[i] = leftBrowWarpedTriangles[i];
                }
            }
        }

        float[] newRightBrowWarpedTriangles = new float[rightBrowWarpedTriangles.length];
        if (texCoordBuff.get(1) > 0) {
            for (int i = 0; i < rightBrowTexCoords.length; i++) {
                newRightBrowWarpedTriangles[i] = rightBrowWarpedTriangles[i];
            }
        } else {
            for (int i = 0; i < rightBrowTexCoords.length; i++) {
                if (i % 2 == 1) {
                    newRightBrowWarpedTriangles[i] = -rightBrowWarpedTriangles[i];
                } else {
                    newRightBrowWarpedTriangles[i] = rightBrowWarpedTriangles[i];
                }
            }
        }

       // 设置 混合模板纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        // Unit mapping for the brow program: unit 4 is the blur mask (inputImageTexture2), unit 5
        // the brow bitmap (inputImageTexture3), unit 2 the brow mask (inputImageTexture), and unit
        // 6 the color bitmap (inputImageTexture4).
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browBlurMaskTexture.get());
        GLES20.glUniform1i(inputTexture2Location, 4);

        // 設置 Bitmap紋理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browBitmapTexture.get());
        GLES20.glUniform1i(inputTexture3Location, 5);


        // 设置 混合模板纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browMaskTexture.get());
        GLES20.glUniform1i(inputTextureLocation, 2);

        // 设置 Color纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browColorTexture.get());
        GLES20.glUniform1i(inputTexture4Location, 6);

        // 染色左眉毛
        FloatBuffer leftPosBuff = ByteBuffer.allocateDirect(4 * newLeftBrowWarpedTriangles.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Every frame allocates new native-order direct buffers of 4 bytes per float. position(0)
        // after put rewinds each buffer, so GL reads from the first vertex and not from the end.
        leftPosBuff.put(newLeftBrowWarpedTriangles).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, leftPosBuff);
        GLES20.glEnableVertexAttribArray(positionLocation);

        FloatBuffer leftTexCoords = ByteBuffer.allocateDirect(4 * leftBrowTexCoords.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftTexCoords.put(leftBrowTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, leftTexCoords);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        // inputTextureCoordinate2 receives the same face points as the position attribute, but
        // before CoordinateConverter, so the shader sees them in face-image coordinates.
        FloatBuffer coords = ByteBuffer.allocateDirect(4 * leftBrowSourceTriangles.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        coords.put(leftBrowSourceTriangles).position(0);
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, coords);
        GLES20.glEnableVertexAttribArray(texCoord2Location);

        // 60 floats / 2 = 30 vertices, which is ten independent triangles. The texcoord and source
        // arrays line up with the positions vertex for vertex.
        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLES,
                0,
                newLeftBrowWarpedTriangles.length / 2);

        // 染色右眉毛
        FloatBuffer rightPosBuff = ByteBuffer.allocateDirect(4 * newRightBrowWarpedTriangles.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightPosBuff.put(newRightBrowWarpedTriangles).position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, rightPosBuff);
        GLES20.glEnableVertexAttribArray(positionLocation);

        FloatBuffer rightTexCoords = ByteBuffer.allocateDirect(4 * rightBrowTexCoords.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightTexCoords.put(rightBrowTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, rightTexCoords);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        FloatBuffer coords2 = ByteBuffer.allocateDirect(4 * rightBrowSourceTriangles.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
        coords2.put(rightBrowSourceTriangles).position(0);
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, coords2);
        GLES20.glEnableVertexAttribArray(texCoord2Location);

        GLES20.glDrawArrays(
                GLES20.GL_TRIANGLES,
                0,
                newRightBrowWarpedTriangles.length / 2);


        // Restores the state changed above: attributes off, blending off and depth test back on.
        // glBindTexture(0) clears only the active unit, which is unit 6 at this point.
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(texCoord2Location);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Queued so that glUniform4fv runs on the GL thread at the next draw. It reads browColor when
     * it runs, not when it is queued.
     */
    private void uploadColor() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // 设置颜色
                GLES20.glUniform4fv(colorRgbLocation, 1, browColor, 0);
            }
        });
    }

    private void uploadOrigin() {
        // Goes through the base class setFloat with a location from programHandle. Its effect
        // depends on which program is bound when the value is applied.
        setFloat(isOriginLocation, originIntensity);
    }

    private void uploadMixCoef() {
        setFloat(mixCoefLocation, browIntensity);
    }

    private void uploadMixCoefBlur() {
        setFloat(mixCoefBlurLocation, browBlur);
    }

    /**
     * Stores the value for draw to send and also queues an upload through setFloat.
     */
    public void setBrowIntensity(float browIntensity) {
        this.browIntensity = browIntensity;
        uploadMixCoef();
    }

    public void setBrowBlur(float browBlur) {
        this.browBlur = browBlur;
        uploadMixCoefBlur();
    }

    public void setBrowColor(float[] browColor) {
        this.browColor = browColor;
        uploadColor();
    }

    /**
     * Texture creation is deferred with runOnDraw, so it happens on the GL thread. The filled
     * AtomicInteger is what draw checks before drawing.
     */
    public void setBrowMask(MaskProvider browMask) {
        runOnDraw(new MakeupBaseFilter.TextureLoadTask(browMaskTexture, browMask, true));
    }

    /**
     * Also stored in a field so that onInit and copyFilter can load the same bitmap again. The
     * queued task reads it when it runs.
     */
    public void setBrowBitmap(Bitmap browBitmap) {
        this.browBitmap = browBitmap;
        runOnDraw(new MakeupBaseFilter.TextureLoadTask(browBitmapTexture, browBitmap, false));
    }

    /**
     * Fills the texture that draw binds to unit 4 and the shader reads as inputImageTexture2.
     * onInit and copyFilter pass it the brow-region mask loader.
     */
    public void setBlurMask(MaskProvider blurMask) {
        runOnDraw(new MakeupBaseFilter.TextureLoadTask(browBlurMaskTexture, blurMask, true));
    }

    public void setColorBitmap(Bitmap colorBitmap) {
        this.colorBitmap = colorBitmap;
        runOnDraw(new MakeupBaseFilter.TextureLoadTask(browColorTexture, colorBitmap, false));
    }

    /**
     * Expects at least eight floats per brow array and twelve floats in each landmark array;
     * shorter arrays throw ArrayIndexOutOfBoundsException. The four arrays are kept by reference.
     * It rebuilds every derived point, both texcoord meshes and, through updateTriangles, both
     * position meshes.
     */
    public void setLandmarks(float[] sourceLeftBrowPoints, float[] sourceRightBrowPoints, float[] sourceLandmarkPoints, float[] targetLandmarkPoints) {
        this.sourceLeftBrowPoints = sourceLeftBrowPoints;
        this.sourceRightBrowPoints = sourceRightBrowPoints;
        this.sourceLandmarkPoints = sourceLandmarkPoints;
        this.targetLandmarkPoints = targetLandmarkPoints;

        // Box corners in the order the callers build them: for the left brow, outer-top,
        // inner-top, inner-bottom, outer-bottom; the right brow uses the same order mirrored.
        leftBrowPointOne = new float[]{sourceLeftBrowPoints[0], sourceLeftBrowPoints[1]};
        leftBrowPointTwo = new float[]{sourceLeftBrowPoints[2], sourceLeftBrowPoints[3]};
        leftBrowPointThree = new float[]{sourceLeftBrowPoints[4], sourceLeftBrowPoints[5]};
        leftBrowPointFour = new float[]{sourceLeftBrowPoints[6], sourceLeftBrowPoints[7]};
        // Edge midpoints. For example, corners (0.2,0.3) and (0.4,0.3) give a leftBrowMidpoint of
        // (0.3,0.3), which pairs with template point (0.5,0).
        leftBrowMidpoint = GeometryUtils.midpoint(leftBrowPointOne, leftBrowPointTwo);
        leftTailMidpoint = GeometryUtils.midpoint(leftBrowPointFour, leftBrowPointThree);

        rightBrowPointOne = new float[]{sourceRightBrowPoints[0], sourceRightBrowPoints[1]};
        rightBrowPointTwo = new float[]{sourceRightBrowPoints[2], sourceRightBrowPoints[3]};
        rightBrowPointThree = new float[]{sourceRightBrowPoints[4], sourceRightBrowPoints[5]};
        rightBrowPointFour = new float[]{sourceRightBrowPoints[6], sourceRightBrowPoints[7]};
        rightBrowMidpoint = GeometryUtils.midpoint(rightBrowPointOne, rightBrowPointTwo);
        rightTailMidpoint = GeometryUtils.midpoint(rightBrowPointFour, rightBrowPointThree);

        // Source points one to three anchor the left brow and four to six the right, matching
        // targets one to six below.
        sourcePointOne = new float[]{sourceLandmarkPoints[0], sourceLandmarkPoints[1]};
        sourcePointTwo = new float[]{sourceLandmarkPoints[2], sourceLandmarkPoints[3]};
        sourcePointThree = new float[]{sourceLandmarkPoints[4], sourceLandmarkPoints[5]};
        sourcePointFour = new float[]{sourceLandmarkPoints[6], sourceLandmarkPoints[7]};
        sourcePointFive = new float[]{sourceLandmarkPoints[8], sourceLandmarkPoints[9]};
        sourcePointSix = new float[]{sourceLandmarkPoints[10], sourceLandmarkPoints[11]};

        targetPointOne = new float[]{targetLandmarkPoints[0], targetLandmarkPoints[1]};
        targetPointTwo = new float[]{targetLandmarkPoints[2], targetLandmarkPoints[3]};
        targetPointThree = new float[]{targetLandmarkPoints[4], targetLandmarkPoints[5]};
        targetPointFour = new float[]{targetLandmarkPoints[6], targetLandmarkPoints[7]};
        targetPointFive = new float[]{targetLandmarkPoints[8], targetLandmarkPoints[9]};
        targetPointSix = new float[]{targetLandmarkPoints[10], targetLandmarkPoints[11]};


        // Vertex i of this array pairs with vertex i of leftBrowSourceTriangles. (0,0) maps to
        // corner one, (0,1) to corner four, (1,0) to corner two and (1,1) to corner three. The
        // target points sit opposite their source points, so the template's interior follows the
        // three anchors.
        leftBrowTexCoords = new float[]{
                // 第一个三角形
                bottomLeftTexCoord[0], bottomLeftTexCoord[1],
                topLeftTexCoord[0], topLeftTexCoord[1],
                targetPointOne[0], targetPointOne[1],

                // 第二个三角形
                bottomLeftTexCoord[0], bottomLeftTexCoord[1],
                targetPointOne[0], targetPointOne[1],
                targetPointTwo[0], targetPointTwo[1],

                // 第三个三角形
                bottomLeftTexCoord[0], bottomLeftTexCoord[1],
                targetPointTwo[0], targetPointTwo[1],
                bottomMidTexCoord[0], bottomMidTexCoord[1],

                // 第四个三角形
                targetPointTwo[0], targetPointTwo[1],
                targetPointThree[0], targetPointThree[1],
                bottomMidTexCoord[0], bottomMidTexCoord[1],

                // 第五个三角形
                bottomMidTexCoord[0], bottomMidTexCoord[1],
                targetPointThree[0], targetPointThree[1],
                bottomRightTexCoord[0], bottomRightTexCoord[1],

                // 第六个三角形
                targetPointThree[0], targetPointThree[1],
                topRightTexCoord[0], topRightTexCoord[1],
                bottomRightTexCoord[0], bottomRightTexCoord[1],

                // 第七个三角形
                topMidTexCoord[0], topMidTexCoord[1],
                topRightTexCoord[0], topRightTexCoord[1],
                targetPointThree[0], targetPointThree[1],

                // 第八个三角形
                targetPointTwo[0], targetPointTwo[1],
                topMidTexCoord[0], topMidTexCoord[1],
                targetPointThree[0], targetPointThree[1],

                // 第九个三角形
                targetPointOne[0], targetPointOne[1],
                topMidTexCoord[0], topMidTexCoord[1],
                targetPointTwo[0], targetPointTwo[1],

                // 第十个三角形
                topLeftTexCoord[0], topLeftTexCoord[1],
                topMidTexCoord[0], topMidTexCoord[1],
                targetPointOne[0], targetPointOne[1],
        };

        // Built in the same way with targets four to six. Before mirroring, bottomRight (1,0)
        // pairs with right corner two, topRight with corner three, bottomLeft with corner one and
        // topLeft with corner four.
        rightBrowTexCoords = new float[]{
                //第一个三角形
                bottomRightTexCoord[0], bottomRightTexCoord[1],
                topRightTexCoord[0], topRightTexCoord[1],
                targetPointFour[0], targetPointFour[1],

                //第二个三角形
                bottomRightTexCoord[0], bottomRightTexCoord[1],
                targetPointFour[0], targetPointFour[1],
                targetPointFive[0], targetPointFive[1],

                //第三个三角形
                bottomRightTexCoord[0], bottomRightTexCoord[1],
                targetPointFive[0], targetPointFive[1],
                bottomMidTexCoord[0], bottomMidTexCoord[1],

                //第四个三角形
                targetPointFive[0], targetPointFive[1],
                targetPointSix[0], targetPointSix[1],
                bottomMidTexCoord[0], bottomMidTexCoord[1],

                //第五个三角形
                bottomMidTexCoord[0], bottomMidTexCoord[1],
                targetPointSix[0], targetPointSix[1],
                bottomLeftTexCoord[0], bottomLeftTexCoord[1],

                //第六个三角形
                bottomLeftTexCoord[0], bottomLeftTexCoord[1],
                topLeftTexCoord[0], topLeftTexCoord[1],
                targetPointSix[0], targetPointSix[1],

                //第七个三角形
                topLeftTexCoord[0], topLeftTexCoord[1],
                topMidTexCoord[0], topMidTexCoord[1],
                targetPointSix[0], targetPointSix[1],

                //第八个三角形
                targetPointSix[0], targetPointSix[1],
                topMidTexCoord[0], topMidTexCoord[1],
                targetPointFive[0], targetPointFive[1],

                //第九个三角形
                topMidTexCoord[0], topMidTexCoord[1],
                targetPointFour[0], targetPointFour[1],
                targetPointFive[0], targetPointFive[1],

                //第十个三角形
                topMidTexCoord[0], topMidTexCoord[1],
                topRightTexCoord[0], topRightTexCoord[1],
                targetPointFour[0], targetPointFour[1],
        };

        // Same array given as source and destination, so the right-brow texture coordinates are
        // rewritten in place by GeometryUtils.mirrorPoints.
        GeometryUtils.mirrorPoints(rightBrowTexCoords, rightBrowTexCoords);

        // Rebuilds the position meshes right away, so draw has data even if meshBuilt is true.
        updateTriangles();

    }

    /**
     * Builds a brow box for each side from the shared FacePoints singleton, the fixed BrowOriData
     * positions and the template anchors in param. It writes the resulting anchor points back into
     * FacePoints and stores the template targets that updateFromFacePoints later reuses.
     * BmpData.sSrcBmp must be set, because its size turns normalized points into pixels.
     */
    public void applyBrowParam(BrowParam param) {
        FacePoints facePoints = FacePoints.getSingletonInstance();
        float[] nx = new float[2];
        // nx runs from point 78 to point 79 and sets the brow's length direction. ny runs from
        // point 49 to point 43 and sets the brow's height direction. Both are in normalized image
        // coordinates.
        nx[0] = facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0];
        nx[1] = facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1];
        float[] ny = new float[2];
        ny[0] = facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0];
        ny[1] = facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1];

        // 固定头部特征点
        float[] pos302 = BrowOriData.origin_pos302;
        float[] pos303 = BrowOriData.origin_pos303;
        // Each inner brow end is moved a quarter of nx from the fixed origin positions: pos36
        // toward 79 and pos45 toward 78. For example, with nx = (0.4, 0), pos36 = pos302 + (0.1,
        // 0).
        float[] pos36 = new float[2];
        pos36[0] = pos302[0] + (0.25f * nx[0]);
        pos36[1] = pos302[1] + (0.25f * nx[1]);
        float[] pos45 = new float[2];
        pos45[0] = pos303[0] - (0.25f * nx[0]);
        pos45[1] = pos303[1] - (0.25f * nx[1]);

        // Lengths are measured in pixels, by scaling normalized x by the bitmap width and y by its
        // height, and then enlarged by 1.2. The longer side is used for both brows, so the two
        // boxes come out the same size.
        float browLength = 1.2f * ImageMath.getBrowLength(facePoints.getPoint(37)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(37)[1] * BmpData.sSrcBmp.getHeight(), facePoints.getPoint(67)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(67)[1] * BmpData.sSrcBmp.getHeight(), BrowOriData.origin_pos33[0] * BmpData.sSrcBmp.getWidth(), BrowOriData.origin_pos33[1] * BmpData.sSrcBmp.getHeight());
        float rightBrowLength = 1.2f * ImageMath.getBrowLength(facePoints.getPoint(38)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(38)[1] * BmpData.sSrcBmp.getHeight(), facePoints.getPoint(68)[0] * BmpData.sSrcBmp.getWidth(), facePoints.getPoint(68)[1] * BmpData.sSrcBmp.getHeight(), BrowOriData.origin_pos42[0] * BmpData.sSrcBmp.getWidth(), BrowOriData.origin_pos42[1] * BmpData.sSrcBmp.getHeight());
        Log.i("devbbb", "brow_length :" + browLength);

        browLength = (rightBrowLength > browLength) ? rightBrowLength : browLength;
        float refLength = ImageMath.getPointDistance(facePoints.getPoint(78), facePoints.getPoint(79), BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());
        // Converts the pixel length into a multiple of nx. For example, a browLength of 120 px and
        // a 78–79 distance of 300 px give 0.4, so the outer end lies 0.4·nx from the inner end.
        float lengthRatio = browLength / refLength;

        // 左眉毛
        float[] leftBrowEnd = new float[2];
        // The left end is moved against nx and the right end along it, so the two brows extend
        // away from each other from their inner ends.
        leftBrowEnd[0] = pos36[0] - lengthRatio * nx[0];
        leftBrowEnd[1] = pos36[1] - lengthRatio * nx[1];


        // 右眉毛
        float[] rightBrowEnd = new float[2];
        rightBrowEnd[0] = pos45[0] + lengthRatio * nx[0];
        rightBrowEnd[1] = pos45[1] + lengthRatio * nx[1];


        // p_h 眉毛高度
        float nyLength = ImageMath.getPointDistance(facePoints.getPoint(43), facePoints.getPoint(49), BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());

        float browHeight = browLength * 0.75f;

        // The half-height as a multiple of ny. A browLength of 120 gives a height of 90; with a
        // 43–49 distance of 180 px, t = 90 / 180 × 0.5 = 0.25. The corners at ±0.25·ny are then
        // 0.5·ny = 90 px apart.
        float t = browHeight / nyLength * 0.5f;
        // 设置眉毛位置
        float[] np_1 = new float[2];
        // np_1 and np_2 lie above and below the left outer end, np_3 and np_4 at the left inner
        // end, np_5 and np_6 at the right inner end, and np_7 and np_8 at the right outer end.
        np_1[0] = leftBrowEnd[0] + t * ny[0];
        np_1[1] = leftBrowEnd[1] + t * ny[1];

        float[] np_2 = new float[2];

        np_2[0] = leftBrowEnd[0] - t * ny[0];
        np_2[1] = leftBrowEnd[1] - t * ny[1];

        float[] np_3 = new float[2];

        np_3[0] = pos36[0] + t * ny[0];
        np_3[1] = pos36[1] + t * ny[1];

        float[] np_4 = new float[2];
        np_4[0] = pos36[0] - t * ny[0];
        np_4[1] = pos36[1] - t * ny[1];

        float[] np_5 = new float[2];
        np_5[0] = pos45[0] + t * ny[0];
        np_5[1] = pos45[1] + t * ny[1];

        float[] np_6 = new float[2];
        np_6[0] = pos45[0] - t * ny[0];
        np_6[1] = pos45[1] - t * ny[1];


        float[] np_7 = new float[2];
        np_7[0] = rightBrowEnd[0] + t * ny[0];
        np_7[1] = rightBrowEnd[1] + t * ny[1];

        float[] np_8 = new float[2];
        np_8[0] = rightBrowEnd[0] - t * ny[0];
        np_8[1] = rightBrowEnd[1] - t * ny[1];


        final float[] templatePos33 = new float[2];
        // Template points are divided by 200 in x and 150 in y. For example, (100, 75) becomes
        // (0.5, 0.5), the template's center.
        templatePos33[0] = param.getPos33()[0] / 200f;
        templatePos33[1] = param.getPos33()[1] / 150f;

        final float[] templatePos301 = new float[2];
        templatePos301[0] = param.getPos301()[0] / 200f;
        templatePos301[1] = param.getPos301()[1] / 150f;

        final float[] templatePos302 = new float[2];
        templatePos302[0] = param.getPos302()[0] / 200f;
        templatePos302[1] = param.getPos302()[1] / 150f;

        // The three template anchors are placed into the two face boxes, eight corners in total,
        // and converted to image points. The result is read as left 33, 301, 302 followed by right
        // 42, 304, 303.
        List<float[]> browPoints = ImageMath.computeBrowPoints(np_1, np_3, np_4, np_2,
                np_5, np_7, np_8, np_6,
                templatePos33, templatePos301, templatePos302,
                BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());

        // These writes change the shared FacePoints singleton, so later readers, including
        // updateFromFacePoints, see the brow anchors placed here.
        facePoints.setPoint(33, browPoints.get(0));
        facePoints.setPoint(301, browPoints.get(1));
        facePoints.setPoint(302, browPoints.get(2));
        facePoints.setPoint(42, browPoints.get(3));
        facePoints.setPoint(304, browPoints.get(4));
        facePoints.setPoint(303, browPoints.get(5));

        // The last array holds the targets. The right brow reuses the left template points with x
        // replaced by 1 − x, so (0.25, 0.5) becomes (0.75, 0.5) before mirrorPoints is applied in
        // setLandmarks.
        setLandmarks(new float[]{
                np_1[0], np_1[1],
                np_3[0], np_3[1],
                np_4[0], np_4[1],
                np_2[0], np_2[1],
                facePoints.getPoint(33)[0] , facePoints.getPoint(33)[1],
                facePoints.getPoint(301)[0] , facePoints.getPoint(301)[1],
                facePoints.getPoint(302)[0] , facePoints.getPoint(302)[1],

        }, new float[]{
                np_5[0], np_5[1],
                np_7[0], np_7[1],
                np_8[0], np_8[1],
                np_6[0], np_6[1],
                facePoints.getPoint(42)[0] , facePoints.getPoint(42)[1],
                facePoints.getPoint(304)[0] , facePoints.getPoint(304)[1],
                facePoints.getPoint(303)[0] , facePoints.getPoint(303)[1]

        }, new float[]{
                browPoints.get(0)[0] , browPoints.get(0)[1],
                browPoints.get(1)[0] , browPoints.get(1)[1],
                browPoints.get(2)[0] , browPoints.get(2)[1],
                browPoints.get(3)[0] , browPoints.get(3)[1],
                browPoints.get(4)[0] , browPoints.get(4)[1],
                browPoints.get(5)[0] , browPoints.get(5)[1]

        }, new float[]{
                templatePos33[0], templatePos33[1],
                templatePos301[0], templatePos301[1],
                templatePos302[0], templatePos302[1],

                1 - templatePos33[0], templatePos33[1],
                1 - templatePos301[0], templatePos301[1],
                1 - templatePos302[0], templatePos302[1]
        });

    }


    /**
     * Builds a filter with the same landmarks, settings and bitmaps. The landmark arrays, the
     * color array and the bitmaps are shared by reference, and the two masks get new loaders. GL
     * objects are not shared: the copy creates its own when it is initialized and drawn.
     */
    @Override
    public GPUImageFilter copyFilter() {
        BrowMakeupFilter copy = new BrowMakeupFilter(this.context);
        copy.setLandmarks(sourceLeftBrowPoints, sourceRightBrowPoints, sourceLandmarkPoints, targetLandmarkPoints);
        // The copy's position meshes are converted again from this filter's source triangles,
        // using the current bitmap size, and installed with setTriangles. The copy's meshBuilt
        // starts false, so its first draw rebuilds them anyway.
        float[] newLeftBrowWarpedTriangles = new float[60];
        float[] newRightBrowWarpedTriangles = new float[60];
        CoordinateConverter converter = new CoordinateConverter(BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());
        converter.convert(leftBrowSourceTriangles, newLeftBrowWarpedTriangles);
        converter.convert(rightBrowSourceTriangles, newRightBrowWarpedTriangles);
        copy.setTriangles(newLeftBrowWarpedTriangles, newRightBrowWarpedTriangles);
        copy.setBrowIntensity(browIntensity);
        copy.setBrowBlur(browBlur);
        // Queues only the copy's uploads. This filter's browColor array is handed over, so both
        // filters then hold the same array.
        copy.setBrowColor(browColor);
        copy.setBrowMask(createBrowMask());
        copy.setBrowBitmap(browBitmap);
        copy.setBlurMask(createColorMask());
        copy.setColorBitmap(colorBitmap);
        return copy;
    }

    /**
     * Replaces the arrays themselves. updateTriangles later converts into these arrays, so they
     * must hold 60 floats.
     */
    private void setTriangles(float[] leftWarped, float[] rightWarped) {
        leftBrowWarpedTriangles = leftWarped;
        rightBrowWarpedTriangles = rightWarped;
     }

    /**
     * Builds ten triangles per brow from the box corners, edge midpoints and anchors stored by
     * setLandmarks, then converts them for the position attribute. It throws NullPointerException
     * if called before setLandmarks, or if BmpData.sSrcBmp is null, which is why draw wraps it in
     * a try block.
     */
    private void updateTriangles() {
        // Vertex order must match leftBrowTexCoords one to one. Reordering either array, without
        // making the same change to the other, would warp the template onto the wrong part of the
        // box.
        leftBrowSourceTriangles = new float[]{
                // 第一个三角形
                leftBrowPointOne[0], leftBrowPointOne[1],
                leftBrowPointFour[0], leftBrowPointFour[1],
                sourcePointOne[0], sourcePointOne[1],

                // 第二个三角形
                leftBrowPointOne[0], leftBrowPointOne[1],
                sourcePointOne[0], sourcePointOne[1],
                sourcePointTwo[0], sourcePointTwo[1],

                // 第三个三角形
                leftBrowPointOne[0], leftBrowPointOne[1],
                sourcePointTwo[0], sourcePointTwo[1],
                leftBrowMidpoint[0], leftBrowMidpoint[1],

                //第四个三角形
                sourcePointTwo[0], sourcePointTwo[1],
                sourcePointThree[0], sourcePointThree[1],
                leftBrowMidpoint[0], leftBrowMidpoint[1],

                //第五个三角形
                leftBrowMidpoint[0], leftBrowMidpoint[1],
                sourcePointThree[0], sourcePointThree[1],
                leftBrowPointTwo[0], leftBrowPointTwo[1],

                //第六个三角形
                sourcePointThree[0], sourcePointThree[1],
                leftBrowPointThree[0], leftBrowPointThree[1],
                leftBrowPointTwo[0], leftBrowPointTwo[1],

                //第七个三角形
                leftTailMidpoint[0], leftTailMidpoint[1],
                leftBrowPointThree[0], leftBrowPointThree[1],
                sourcePointThree[0], sourcePointThree[1],

                //第八个三角形
                sourcePointTwo[0], sourcePointTwo[1],
                leftTailMidpoint[0], leftTailMidpoint[1],
                sourcePointThree[0], sourcePointThree[1],

                //第九个三角形
                sourcePointOne[0], sourcePointOne[1],
                leftTailMidpoint[0], leftTailMidpoint[1],
                sourcePointTwo[0], sourcePointTwo[1],

                //第十个三角形
                leftBrowPointFour[0], leftBrowPointFour[1],
                leftTailMidpoint[0], leftTailMidpoint[1],
                sourcePointOne[0], sourcePointOne[1],
        };

        // Mirrors the left layout using corners two, three, one and four in place of one, four,
        // two and three, with anchors four to six.
        rightBrowSourceTriangles = new float[]{
                //第一个三角形
                rightBrowPointTwo[0], rightBrowPointTwo[1],
                rightBrowPointThree[0], rightBrowPointThree[1],
                sourcePointFour[0], sourcePointFour[1],

                //第二个三角形
                rightBrowPointTwo[0], rightBrowPointTwo[1],
                sourcePointFour[0], sourcePointFour[1],
                sourcePointFive[0], sourcePointFive[1],

                //第三个三角形
                rightBrowPointTwo[0], rightBrowPointTwo[1],
                sourcePointFive[0], sourcePointFive[1],
                rightBrowMidpoint[0], rightBrowMidpoint[1],

                //第四个三角形
                sourcePointFive[0], sourcePointFive[1],
                sourcePointSix[0], sourcePointSix[1],
                rightBrowMidpoint[0], rightBrowMidpoint[1],

                //第五个三角形
                rightBrowMidpoint[0], rightBrowMidpoint[1],
                sourcePointSix[0], sourcePointSix[1],
                rightBrowPointOne[0], rightBrowPointOne[1],

                //第六个三角形
                rightBrowPointOne[0], rightBrowPointOne[1],
                rightBrowPointFour[0], rightBrowPointFour[1],
                sourcePointSix[0], sourcePointSix[1],

                //第七个三角形
                rightBrowPointFour[0], rightBrowPointFour[1],
                rightTailMidpoint[0], rightTailMidpoint[1],
                sourcePointSix[0], sourcePointSix[1],

                //第八个三角形
                sourcePointSix[0], sourcePointSix[1],
                rightTailMidpoint[0], rightTailMidpoint[1],
                sourcePointFive[0], sourcePointFive[1],

                //第九个三角形
                rightTailMidpoint[0], rightTailMidpoint[1],
                sourcePointFour[0], sourcePointFour[1],
                sourcePointFive[0], sourcePointFive[1],

                //第十个三角形
                rightTailMidpoint[0], rightTailMidpoint[1],
                rightBrowPointThree[0], rightBrowPointThree[1],
                sourcePointFour[0], sourcePointFour[1],
        };

        // Built from the current bitmap size on each call. The converted values overwrite the
        // warped arrays in place.
        CoordinateConverter converter = new CoordinateConverter(BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());
        converter.convert(leftBrowSourceTriangles, leftBrowWarpedTriangles);
        converter.convert(rightBrowSourceTriangles, rightBrowWarpedTriangles);
    }


    /**
     * Frees the brow program and all four textures after the base class cleanup. Resetting each
     * handle to -1 makes a second call harmless and makes draw return before it reads the brow
     * mask.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (programHandle != -1) {
            GLES20.glDeleteProgram(programHandle);
            programHandle = -1;
        }
        if (browMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browMaskTexture.get()
            }, 0);
            browMaskTexture.set(-1);
        }
        if (browBitmapTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browBitmapTexture.get()
            }, 0);
            browBitmapTexture.set(-1);
        }
        if (browBlurMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browBlurMaskTexture.get()
            }, 0);
            browBlurMaskTexture.set(-1);
        }
        if (browColorTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browColorTexture.get()
            }, 0);
            browColorTexture.set(-1);
        }

    }

    /**
     * The loader runs when the queued texture task runs. A selected brow, which is any position
     * other than -1, takes priority over a selected theme. If neither is selected, or the theme
     * has no eyebrow entry, it returns null.
     */
    private BitmapLoader createBrowMask() {
        return new BitmapLoader() {
            @Override
            public Bitmap load() {
                if (MakeupStatus.BrowStatus.sCurSelectBrowPos != -1) {
                    BrowProvider provider = new BrowProvider(context);
                    return provider.getBitmap(MakeupStatus.BrowStatus.sCurSelectBrowPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider themeProvider = new ThemeProvider(context);
                    ThemeParam themeParam = themeProvider.loadParams(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (themeParam != null && themeParam.getEyebrows() != null)
                        return themeProvider.loadImage(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyebrows().getRes_name());
                }
                return null;
            }
        };
    }

    /**
     * Makes a mutable ARGB_4444 copy of the current source bitmap and builds the brow-region mask
     * from it, so BmpData.sSrcBmp must be set when the task runs. The result fills the blur-mask
     * texture on unit 4.
     */
    private BitmapLoader createColorMask() {
        return new BitmapLoader() {
            @Override
            public Bitmap load() {
                Bitmap origin = BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true);
                BrowRegionMask func = new BrowRegionMask(origin);
                return func.create();
            }
        };
    }

    /**
     * Recomputes the brow boxes each time the face points change. It repeats the geometry of
     * applyBrowParam, but uses the current positions of points 302, 303, 33 and 42 instead of the
     * fixed BrowOriData origins, and it reuses the stored template targets.
     */
    @Override
    public void updateFromFacePoints(FacePoints facePoint, int index) {

        // Cleared first, so the next draw rebuilds the meshes even if this method returns early at
        // the bitmap check below.
        meshBuilt = false;
        float[] nx = new float[2];

        nx[0] = facePoint.getPoint(79)[0] - facePoint.getPoint(78)[0];
        nx[1] = facePoint.getPoint(79)[1] - facePoint.getPoint(78)[1];

        float[] ny = new float[2];
        ny[0] = facePoint.getPoint(43)[0] - facePoint.getPoint(49)[0];
        ny[1] = facePoint.getPoint(43)[1] - facePoint.getPoint(49)[1];

        // 固定头部特征点
        float[] pos36 = new float[2];
        float[] pos45 = new float[2];

        float[] pos302 = facePoint.getPoint(302);
        float[] pos303 = facePoint.getPoint(303);
        pos36[0] = pos302[0] + (0.25f * nx[0]);
        pos36[1] = pos302[1] + (0.25f * nx[1]);

        pos45[0] = pos303[0] - (0.25f * nx[0]);
        pos45[1] = pos303[1] - (0.25f * nx[1]);

        // Without a usable source bitmap, the pixel-space lengths cannot be computed. The
        // landmarks then keep their previous values.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }

        // Brow and reference lengths are measured with BmpData.sBmpWidth and sBmpHeight. nyLength
        // below uses the bitmap's own width and height.
        float browLength = 1.2f * ImageMath.getBrowLength(facePoint.getPoint(37)[0] * BmpData.sBmpWidth, facePoint.getPoint(37)[1] * BmpData.sBmpHeight, facePoint.getPoint(67)[0] * BmpData.sBmpWidth, facePoint.getPoint(67)[1] * BmpData.sBmpHeight, facePoint.getPoint(33)[0] * BmpData.sBmpWidth, facePoint.getPoint(33)[1] * BmpData.sBmpHeight);
        float rightBrowLength = 1.2f * ImageMath.getBrowLength(facePoint.getPoint(38)[0] * BmpData.sBmpWidth, facePoint.getPoint(38)[1] * BmpData.sBmpHeight, facePoint.getPoint(68)[0] * BmpData.sBmpWidth, facePoint.getPoint(68)[1] * BmpData.sBmpHeight, facePoint.getPoint(42)[0] * BmpData.sBmpWidth, facePoint.getPoint(42)[1] * BmpData.sBmpHeight);
        browLength = (rightBrowLength > browLength) ? rightBrowLength : browLength;

        float refLength = ImageMath.getPointDistance(facePoint.getPoint(78), facePoint.getPoint(79), BmpData.sBmpWidth, BmpData.sBmpHeight);
        float lengthRatio = browLength / refLength;


        // 左眉毛
        float[] leftBrowEnd = new float[2];
        leftBrowEnd[0] = pos36[0] - lengthRatio * nx[0];
        leftBrowEnd[1] = pos36[1] - lengthRatio * nx[1];


        // 右眉毛
        float[] rightBrowEnd = new float[2];
        rightBrowEnd[0] = pos45[0] + lengthRatio * nx[0];
        rightBrowEnd[1] = pos45[1] + lengthRatio * nx[1];

        // p_h 眉毛高度
        float nyLength = ImageMath.getPointDistance(facePoint.getPoint(43), facePoint.getPoint(49), BmpData.sSrcBmp.getWidth(), BmpData.sSrcBmp.getHeight());

        // Same height rule as applyBrowParam: 0.75 of the longer brow, split evenly above and
        // below each end point.
        float browHeight = browLength * 0.75f;

        float t = browHeight / nyLength * 0.5f;
        Log.i("devbug", "ratioH:" + t);
        // 设置眉毛位置
        float[] np_1 = new float[2];
        np_1[0] = leftBrowEnd[0] + t * ny[0];
        np_1[1] = leftBrowEnd[1] + t * ny[1];

        float[] np_2 = new float[2];

        np_2[0] = leftBrowEnd[0] - t * ny[0];
        np_2[1] = leftBrowEnd[1] - t * ny[1];

        float[] np_3 = new float[2];

        np_3[0] = pos36[0] + t * ny[0];
        np_3[1] = pos36[1] + t * ny[1];

        float[] np_4 = new float[2];
        np_4[0] = pos36[0] - t * ny[0];
        np_4[1] = pos36[1] - t * ny[1];

        float[] np_5 = new float[2];
        np_5[0] = pos45[0] + t * ny[0];
        np_5[1] = pos45[1] + t * ny[1];

        float[] np_6 = new float[2];
        np_6[0] = pos45[0] - t * ny[0];
        np_6[1] = pos45[1] - t * ny[1];


        float[] np_7 = new float[2];
        np_7[0] = rightBrowEnd[0] + t * ny[0];
        np_7[1] = rightBrowEnd[1] + t * ny[1];

        float[] np_8 = new float[2];
        np_8[0] = rightBrowEnd[0] - t * ny[0];
        np_8[1] = rightBrowEnd[1] - t * ny[1];

        // Source anchors are the current FacePoints values, and the targets are the array stored
        // by the last applyBrowParam. If applyBrowParam has never run, targetLandmarkPoints is
        // null and setLandmarks throws NullPointerException at its first target read.
        setLandmarks(new float[]{
                np_1[0], np_1[1],
                np_3[0], np_3[1],
                np_4[0], np_4[1],
                np_2[0], np_2[1],
                facePoint.getPoint(33)[0] , facePoint.getPoint(33)[1],
                facePoint.getPoint(301)[0] , facePoint.getPoint(301)[1],
                facePoint.getPoint(302)[0] , facePoint.getPoint(302)[1],

        }, new float[]{
                np_5[0], np_5[1],
                np_7[0], np_7[1],
                np_8[0], np_8[1],
                np_6[0], np_6[1],
                facePoint.getPoint(42)[0] , facePoint.getPoint(42)[1],
                facePoint.getPoint(304)[0] , facePoint.getPoint(304)[1],
                facePoint.getPoint(303)[0] , facePoint.getPoint(303)[1]

        }, new float[]{
                facePoint.getPoint(33)[0] , facePoint.getPoint(33)[1],
                facePoint.getPoint(301)[0] , facePoint.getPoint(301)[1],
                facePoint.getPoint(302)[0] , facePoint.getPoint(302)[1],
                facePoint.getPoint(42)[0] , facePoint.getPoint(42)[1],
                facePoint.getPoint(304)[0] , facePoint.getPoint(304)[1],
                facePoint.getPoint(303)[0] , facePoint.getPoint(303)[1]

        },targetLandmarkPoints);

    }

    /**
     * The point getters return the live arrays, which are null before the first setLandmarks and
     * replaced on each later call. Changing a returned array alters what updateTriangles uses
     * until it is replaced.
     */
    public float[] getLeftBrowPointOne() {
        return leftBrowPointOne;
    }

    public float[] getLeftBrowPointTwo() {
        return leftBrowPointTwo;
    }

    public float[] getLeftBrowPointThree() {
        return leftBrowPointThree;
    }

    public float[] getLeftBrowPointFour() {
        return leftBrowPointFour;
    }

    public float[] getRightBrowPointOne() {
        return rightBrowPointOne;
    }

    public float[] getRightBrowPointTwo() {
        return rightBrowPointTwo;
    }

    public float[] getRightBrowPointThree() {
        return rightBrowPointThree;
    }

    public float[] getRightBrowPointFour() {
        return rightBrowPointFour;
    }

    /**
     * Volume-style intensity maps directly to the brow blend strength (mixCOEF).
     */
    @Override
    public void setIntensity(float intensity) {
        setBrowIntensity(intensity);
    }
}
