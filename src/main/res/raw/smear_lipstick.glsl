// Lipstick: the lips (mask) move from their average colour to the lipstick colour, keeping the
// shading of the original photo (third input), by ratio.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform float ratio;
uniform vec4 lipstickColor;
uniform vec4 avgLipColor;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    vec3 lip = texture2D(inputImageTexture3, textureCoordinate).rgb;
    vec3 painted = clamp(lip - avgLipColor.rgb + lipstickColor.rgb, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, painted, mask * ratio * lipstickColor.a), color.a);
}
