// Hair colour: inside the hair region (second input, its edge softened over the neighbouring
// texels) the hair takes the colour's tint, keeping its brightness, by the strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float texelWidth;
uniform float texelHeight;
uniform vec3 hairColor;
uniform float strength;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float region = 0.0;
    for (int i = -1; i <= 1; i++) {
        for (int j = -1; j <= 1; j++) {
            vec2 offset = vec2(float(i) * texelWidth, float(j) * texelHeight);
            region += texture2D(inputImageTexture2, textureCoordinate + offset).r;
        }
    }
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 tinted = clamp(hairColor * luminance * 2.0, 0.0, 1.0);
    gl_FragColor = vec4(mix(color.rgb, tinted, region / 9.0 * strength), color.a);
}
