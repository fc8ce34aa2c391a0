// Eyeliner: a dark line along each upper lid, its width a twenty-fifth of the eye width
// (eyePoints 0/1 and 2/3 are the inner and outer corners).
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

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float width = 0.02 * (distance(eyePoints[0], eyePoints[1]) + distance(eyePoints[2], eyePoints[3]));
    float d = min(upperLid(textureCoordinate, leftEyeContour, vec2(0.0)),
            upperLid(textureCoordinate, rightEyeContour, vec2(0.0)));
    float liner = 1.0 - smoothstep(width * 0.5, width, d);
    gl_FragColor = vec4(mix(color.rgb, vec3(0.05), liner * 0.85), color.a);
}
