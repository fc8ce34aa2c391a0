// Eye shadow: a darker tone of the skin colour over the lids, fading out over an eye height above
// each upper lid (eyePoints 4 and 8, 12 and 16 are the lid centres), where the style's mask lies,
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
uniform vec3 skinColor;

float shadow(vec2 p, vec2 c[16], vec2 top, vec2 bottom) {
    vec2 up = top - bottom;
    float above = step(0.0, dot(p - bottom, up));
    return above * (1.0 - smoothstep(0.0, length(up), upperLid(p, c, vec2(0.0))));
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
    float amount = max(shadow(textureCoordinate, leftEyeContour, eyePoints[4], eyePoints[8]),
            shadow(textureCoordinate, rightEyeContour, eyePoints[12], eyePoints[16]));
    gl_FragColor = vec4(mix(color.rgb, skinColor * 0.55, amount * 0.6 * max(style(textureCoordinate, leftEyeContour), style(textureCoordinate, rightEyeContour)) * strength), color.a);
}
