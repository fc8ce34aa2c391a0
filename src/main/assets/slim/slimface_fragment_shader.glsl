// Slim face: each of the six pairs in "location" is a jaw contour point and the point it is pulled
// towards (the nose); around the contour point, within half their distance, the image is moved
// towards the target, most at the contour point. "ratio" sets how far: 1 moves it a fifth of the way.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 location[12];
uniform float ratio;

void main() {
    vec2 coord = textureCoordinate;
    for (int i = 0; i < 6; i++) {
        vec2 from = location[2 * i];
        vec2 to = location[2 * i + 1];
        float radius = distance(from, to) * 0.5;
        float d = distance(coord, from);
        if (d < radius) {
            float weight = 1.0 - d / radius;
            coord -= (to - from) * weight * weight * ratio * 0.2;
        }
    }
    gl_FragColor = texture2D(inputImageTexture, coord);
}
