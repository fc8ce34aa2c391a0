// Wipe black: inside each under-eye region dark pixels are lightened, most near the centre.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 leftEyeRegion[5];
uniform vec2 rightEyeRegion[5];
uniform vec2 leftEyeCenter;
uniform vec2 rightEyeCenter;

// True when p lies inside the polygon of five corners.
bool inside(vec2 p, vec2 poly[5]) {
    bool result = false;
    vec2 a = poly[4];
    for (int i = 0; i < 5; i++) {
        vec2 b = poly[i];
        if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x) {
            result = !result;
        }
        a = b;
    }
    return result;
}

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 p = textureCoordinate;
    float weight = 0.0;
    if (inside(p, leftEyeRegion)) {
        weight = 1.0 - smoothstep(0.0, 0.1, distance(p, leftEyeCenter));
    } else if (inside(p, rightEyeRegion)) {
        weight = 1.0 - smoothstep(0.0, 0.1, distance(p, rightEyeCenter));
    }
    float darkness = 1.0 - dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 lighter = clamp(color.rgb * 1.15 + 0.03, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, lighter, weight * darkness), color.a);
}
