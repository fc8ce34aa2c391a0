// Brow mesh: position in GL space, the vertex's place in the brow style image and in the photo.
attribute vec4 position;
attribute vec4 inputTextureCoordinate;
attribute vec4 inputTextureCoordinate2;
varying vec2 browCoordinate;
varying vec2 photoCoordinate;

void main() {
    gl_Position = position;
    browCoordinate = inputTextureCoordinate.xy;
    photoCoordinate = inputTextureCoordinate2.xy;
}
