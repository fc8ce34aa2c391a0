// Pouch removal: inside the pouch mask (third texture) the photo gives way to the blurred photo
// (fourth texture) tinted towards each side's skin colour, shaped by the blur mask image (second
// texture) centred under each eye and as wide as the nose is long, by the strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform sampler2D inputImageTexture4;
uniform vec2 leftEyeRegion[5];
uniform vec2 rightEyeRegion[5];
uniform vec2 noseTop;
uniform vec2 noseBottom;
uniform vec2 imageSize;
uniform vec2 leftEyeCenter;
uniform vec2 rightEyeCenter;
uniform vec2 leftUnderEye;
uniform vec2 rightUnderEye;
uniform vec4 leftSkinColor;
uniform vec4 rightSkinColor;
uniform float strength;

float shape(vec2 p, vec2 centre, float size) {
    vec2 local = (p - centre) / size + 0.5;
    if (local.x < 0.0 || local.x > 1.0 || local.y < 0.0 || local.y > 1.0) {
        return 0.0;
    }
    return texture2D(inputImageTexture2, local).r;
}

void main() {
    vec2 p = textureCoordinate;
    vec4 color = texture2D(inputImageTexture, p);
    float size = distance(noseTop, noseBottom);
    float weight = max(shape(p, leftUnderEye, size), shape(p, rightUnderEye, size))
            * texture2D(inputImageTexture3, p).r;
    vec4 skin = p.x < (leftEyeCenter.x + rightEyeCenter.x) * 0.5 ? leftSkinColor : rightSkinColor;
    vec3 smooth = mix(texture2D(inputImageTexture4, p).rgb, skin.rgb, 0.3);
    gl_FragColor = vec4(mix(color.rgb, smooth, weight * strength), color.a);
}
