// De-gloss: bright shine inside the mask is toned down towards the skin colour, by strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec4 skinColor;
uniform float strength;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    float mask = texture2D(inputImageTexture2, textureCoordinate).r;
    float shine = smoothstep(0.6, 1.0, dot(color.rgb, vec3(0.299, 0.587, 0.114)));
    gl_FragColor = vec4(mix(color.rgb, skinColor.rgb, shine * mask * strength), color.a);
}
