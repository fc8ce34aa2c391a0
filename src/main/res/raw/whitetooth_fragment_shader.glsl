// Teeth whitening: inside the teeth mask the colour (mean with its neighbours one sample offset
// away) loses its yellow and brightens, by mixCOEF.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float mixCOEF;
uniform vec2 singleStepOffset;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    vec2 h = vec2(singleStepOffset.x, 0.0);
    vec2 v = vec2(0.0, singleStepOffset.y);
    vec3 mean = (color.rgb + texture2D(inputImageTexture, textureCoordinate + h).rgb
            + texture2D(inputImageTexture, textureCoordinate - h).rgb
            + texture2D(inputImageTexture, textureCoordinate + v).rgb
            + texture2D(inputImageTexture, textureCoordinate - v).rgb) / 5.0;
    float luminance = dot(mean, vec3(0.299, 0.587, 0.114));
    vec3 white = clamp(mix(mean, vec3(luminance), 0.6) * 1.15, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, white, mask * mixCOEF), color.a);
}
