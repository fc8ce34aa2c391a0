// New brows: the brow style's shape (alpha of inputImageTexture), softened by mixCOEFBlur, in the
// brow colour shaded by the photo (inputImageTexture4), inside the brow region (inputImageTexture2),
// premultiplied over the brow-free photo at mixCOEF. isOrigin 1 shows the photo alone.
precision mediump float;
varying vec2 browCoordinate;
varying vec2 photoCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform float mixCOEF;
uniform float mixCOEFBlur;
uniform float isOrigin;
uniform vec4 colorRGBTexture;

void main() {
    float spread = mixCOEFBlur * 0.1;
    float shape = (texture2D(inputImageTexture, browCoordinate).a
            + texture2D(inputImageTexture, browCoordinate + vec2(spread, 0.0)).a
            + texture2D(inputImageTexture, browCoordinate - vec2(spread, 0.0)).a
            + texture2D(inputImageTexture, browCoordinate + vec2(0.0, spread)).a
            + texture2D(inputImageTexture, browCoordinate - vec2(0.0, spread)).a) / 5.0;
    float region = texture2D(inputImageTexture2, photoCoordinate).r;
    float shading = dot(texture2D(inputImageTexture4, photoCoordinate).rgb, vec3(0.299, 0.587, 0.114));
    vec3 brow = colorRGBTexture.rgb * (0.5 + 0.5 * shading);
    float alpha = shape * region * mixCOEF * colorRGBTexture.a * (1.0 - isOrigin);
    gl_FragColor = vec4(brow * alpha, alpha);
}
