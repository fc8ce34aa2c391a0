// Wig smear: the image round the end point is pulled from the start side, over a radius of the
// stroke's length, by the intensity.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 facePoints[3];
uniform vec2 startPoint;
uniform vec2 endPoint;
uniform float intensity;

void main() {
    vec2 move = endPoint - startPoint;
    float falloff = 1.0 - smoothstep(0.0, max(length(move), 0.05), distance(textureCoordinate, endPoint));
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate - move * falloff * intensity);
}
