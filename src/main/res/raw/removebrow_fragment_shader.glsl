// Brow removal: inside the brow mask each pixel becomes the mean of the skin a quarter of the
// nose length above and below it, along the face's vertical axis.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 noseTop;
uniform vec2 noseBottom;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    vec2 up = (noseTop - noseBottom) * 0.25;
    vec4 skin = (texture2D(inputImageTexture, textureCoordinate + up)
            + texture2D(inputImageTexture, textureCoordinate - up)) * 0.5;
    gl_FragColor = mix(color, skin, mask);
}
