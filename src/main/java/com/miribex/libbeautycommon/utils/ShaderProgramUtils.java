/*
 * Builds a GL program from vertex and fragment source text: compile turns each source into a
 * shader, and createProgram links the two and checks the link. Both methods report failure by
 * returning 0, which GL never uses as an object name, and log the GL info log under TAG. They call
 * GL directly, so they must run on a thread with a current GL context.
 */
package com.miribex.libbeautycommon.utils;

import android.opengl.GLES20;
import android.util.Log;

/** Compiles and links GL programs. */
public class ShaderProgramUtils {
    private static final String TAG = "ShaderProgramUtils";

    /** Returns the linked program, or 0 when a shader does not compile or the link fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // A failed compile has already been logged and deleted inside compile, so no program
        // object is created.
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        // The shaders stay attached to the program, so GL frees them only when the program itself
        // is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        // The glGet calls write their result into an array at the given offset, so a one-element
        // array holds the status.
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    /**
     * Returns the compiled shader name, or 0 after deleting a shader whose GL_COMPILE_STATUS is 0.
     */
    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Log.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
