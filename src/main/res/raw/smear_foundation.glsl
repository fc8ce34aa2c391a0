// Foundation: inside the skin mask the skin is evened (mean with its neighbours two texels
// away) and tinted by the foundation colour, by ratio.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float ratio;
uniform float singleStepV;
uniform float singleStepH;
uniform vec4 foundationColor;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    vec2 h = vec2(singleStepH * 2.0, 0.0);
    vec2 v = vec2(0.0, singleStepV * 2.0);
    vec3 even = (color.rgb + texture2D(inputImageTexture, textureCoordinate + h).rgb
            + texture2D(inputImageTexture, textureCoordinate - h).rgb
            + texture2D(inputImageTexture, textureCoordinate + v).rgb
            + texture2D(inputImageTexture, textureCoordinate - v).rgb) / 5.0;
    vec3 covered = even * foundationColor.rgb;
    gl_FragColor = vec4(mix(color.rgb, covered, mask * ratio * foundationColor.a), color.a);
}
