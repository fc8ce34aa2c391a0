// Blush: the blush shape (its alpha) laid into each cheek quad, corner 1 at the eye and edges to
// corners 0 and 2, tinted with the blush colour at the intensity.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 leftCheek[4];
uniform vec2 rightCheek[4];
uniform vec4 blushColor;
uniform float intensity;

float cross2(vec2 a, vec2 b) {
    return a.x * b.y - a.y * b.x;
}

float shape(vec2 p, vec2 q0, vec2 q1, vec2 q2) {
    vec2 e1 = q0 - q1;
    vec2 e2 = q2 - q1;
    vec2 uv = vec2(cross2(p - q1, e2), cross2(e1, p - q1)) / cross2(e1, e2);
    if (uv.x < 0.0 || uv.x > 1.0 || uv.y < 0.0 || uv.y > 1.0) {
        return 0.0;
    }
    return texture2D(inputImageTexture2, uv).a;
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float amount = max(shape(textureCoordinate, leftCheek[0], leftCheek[1], leftCheek[2]),
            shape(textureCoordinate, rightCheek[0], rightCheek[1], rightCheek[2]));
    gl_FragColor = vec4(mix(color.rgb, blushColor.rgb, amount * intensity * blushColor.a * 0.6), color.a);
}
