// Skin smoothing and whitening: inside the skin mask the skin is mixed with the mean of the 3 x 3
// pixels two texels apart, then lifted by a gamma below 1, both by the strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 texelSize;
uniform float strength;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    vec3 mean = vec3(0.0);
    for (int i = -1; i <= 1; i++) {
        for (int j = -1; j <= 1; j++) {
            mean += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelSize * 2.0).rgb;
        }
    }
    vec3 smoothed = mix(color.rgb, mean / 9.0, mask * strength);
    gl_FragColor = vec4(pow(smoothed, vec3(1.0 - 0.2 * mask * strength)), color.a);
}
