// Skin smoothing: inside the skin mask the skin is mixed with the mean of the 3 x 3 pixels two
// texels apart.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 texelSize;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    vec3 mean = vec3(0.0);
    for (int i = -1; i <= 1; i++) {
        for (int j = -1; j <= 1; j++) {
            mean += texture2D(inputImageTexture, textureCoordinate + vec2(float(i), float(j)) * texelSize * 2.0).rgb;
        }
    }
    gl_FragColor = vec4(mix(color.rgb, mean / 9.0, mask * 0.6), color.a);
}
