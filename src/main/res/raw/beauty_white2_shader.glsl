// Whitening: each colour is lifted by a gamma below 1 (myRatio: 0.9 light to 0.77 strong),
// weighted by its luminance, so bright skin brightens most and shadows keep their depth.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float myRatio;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float luminance = dot(color.rgb, vec3(0.299, 0.587, 0.114));
    vec3 bright = pow(color.rgb, vec3(myRatio));
    gl_FragColor = vec4(mix(color.rgb, bright, luminance), color.a);
}
