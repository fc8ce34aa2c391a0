// Eye colour: the lens image laid over a circle round each pupil (facePoints 0 and 1), its radius
// irisRatio of the eye width (corners 2/3 and 4/5), its edge softened by blur, shown inside the
// eye openings (second texture) at the intensity.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec2 facePoints[10];
uniform float irisRatio;
uniform vec3 skinColor;
uniform float intensity;
uniform float blur;

vec4 lens(vec2 p, vec2 pupil, float radius) {
    vec2 local = (p - pupil) / (2.0 * radius) + 0.5;
    if (local.x < 0.0 || local.x > 1.0 || local.y < 0.0 || local.y > 1.0) {
        return vec4(0.0);
    }
    vec4 image = texture2D(inputImageTexture3, local);
    image.a *= 1.0 - smoothstep(1.0 - blur, 1.0, distance(p, pupil) / radius);
    return image;
}

void main() {
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    vec4 left = lens(p, facePoints[0], irisRatio * distance(facePoints[2], facePoints[3]));
    vec4 right = lens(p, facePoints[1], irisRatio * distance(facePoints[4], facePoints[5]));
    vec4 image = left.a > right.a ? left : right;
    float amount = image.a * texture2D(inputImageTexture2, p).r * intensity;
    gl_FragColor = vec4(mix(color.rgb, image.rgb, amount), color.a);
}
