// Eyelashes: fine dark strokes in a band just above each upper lid (eyePoints 4 and 8, 12 and
// 16 are the lid centres, 0/1 and 2/3 the corners), in the colour, where the style's mask lies,
// by the strength.
precision highp float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 eyePoints[20];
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
uniform vec4 makeupColor;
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
    float width = 0.03 * (distance(eyePoints[0], eyePoints[1]) + distance(eyePoints[2], eyePoints[3]));
    vec2 leftUp = normalize(eyePoints[4] - eyePoints[8]) * width;
    vec2 rightUp = normalize(eyePoints[12] - eyePoints[16]) * width;
    float d = min(upperLid(textureCoordinate, leftEyeContour, leftUp),
            upperLid(textureCoordinate, rightEyeContour, rightUp));
    float strokes = 0.5 + 0.5 * sin(textureCoordinate.x / width * 12.0);
    float lash = (1.0 - smoothstep(width * 0.6, width, d)) * strokes;
    gl_FragColor = vec4(mix(color.rgb, makeupColor.rgb, lash * 0.8 * max(style(textureCoordinate, leftEyeContour), style(textureCoordinate, rightEyeContour)) * strength), color.a);
}
