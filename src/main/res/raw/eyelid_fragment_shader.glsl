// Double eyelid: a soft crease line above each upper lid, at a third of the eye height (eyePoints:
// 0/1 lower and 6/7 upper lid centres, 2/3 inner and 4/5 outer corners), where the style's mask
// lies, by the strength.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 eyePoints[8];
uniform vec2 leftEyeContour[16];
uniform vec2 rightEyeContour[16];

float segmentDistance(vec2 p, vec2 a, vec2 b) {
    vec2 ab = b - a;
    float t = clamp(dot(p - a, ab) / max(dot(ab, ab), 1e-10), 0.0, 1.0);
    return length(p - a - ab * t);
}

// Distance from p to the upper lid: the first nine points of the contour, corner to corner,
// moved by shift.
float upperLid(vec2 p, vec2 c[16], vec2 shift) {
    float d = 1.0;
    for (int i = 0; i < 8; i++) {
        d = min(d, segmentDistance(p, c[i] + shift, c[i + 1] + shift));
    }
    return d;
}

uniform sampler2D inputImageTexture2;
uniform float strength;

// The style mask's alpha at p: the mask lies over the eye between its corners (c[0], c[8]), 1.3
// eye widths wide and half as high (mirrored on the right eye, whose corners come the other way).
float style(vec2 p, vec2 c[16]) {
    vec2 axis = c[8] - c[0];
    vec2 d = p - (c[0] + c[8]) * 0.5;
    vec2 uv = vec2(dot(d, axis), 2.0 * dot(d, vec2(-axis.y, axis.x))) / (1.3 * dot(axis, axis)) + 0.5;
    vec2 inside = step(vec2(0.0), uv) * step(uv, vec2(1.0));
    return texture2D(inputImageTexture2, uv).a * inside.x * inside.y;
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float width = 0.015 * (distance(eyePoints[2], eyePoints[4]) + distance(eyePoints[3], eyePoints[5]));
    float d = min(upperLid(textureCoordinate, leftEyeContour, (eyePoints[6] - eyePoints[0]) * 0.35),
            upperLid(textureCoordinate, rightEyeContour, (eyePoints[7] - eyePoints[1]) * 0.35));
    float crease = 1.0 - smoothstep(width * 0.3, width, d);
    gl_FragColor = vec4(color.rgb * (1.0 - 0.25 * crease * max(style(textureCoordinate, leftEyeContour), style(textureCoordinate, rightEyeContour)) * strength), color.a);
}
