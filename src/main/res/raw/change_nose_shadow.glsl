// Nose shadow: darkens the sides of the nose (mask), by up to two fifths at full strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float strength;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    gl_FragColor = vec4(color.rgb * (1.0 - 0.4 * mask * strength), color.a);
}
