// Wig colour: the wig takes the colour, keeping its brightness and transparency, at the intensity.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec3 wigColor;
uniform float intensity;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 tinted = clamp(wigColor * luminance * 2.0, 0.0, color.a);
    gl_FragColor = vec4(mix(color.rgb, tinted, intensity), color.a);
}
