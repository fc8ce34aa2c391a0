// Brow blur: the blurred brow-free photo (input) under the soft brow mask, the sharp photo
// (third input) elsewhere.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 noseTop;
uniform vec2 noseBottom;

void main() {
    vec4 blurred = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    gl_FragColor = mix(texture2D(inputImageTexture3, textureCoordinate), blurred, mask);
}
