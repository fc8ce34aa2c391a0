// Contour: the pattern's two layers lie over the face (faceRect: left, top, right, bottom). The
// contour layer (second texture) shades the photo by multiplying it, and the highlight layer
// (third texture) lightens it where the layer is darker than white, both by the strength.
precision mediump float;
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform sampler2D inputImageTexture3;
uniform vec4 faceRect;
uniform float strength;

void main() {
    vec4 color = texture2D(inputImageTexture, textureCoordinate);
    vec2 uv = (textureCoordinate - faceRect.xy) / (faceRect.zw - faceRect.xy);
    vec2 inside = step(vec2(0.0), uv) * step(uv, vec2(1.0));
    float amount = inside.x * inside.y * strength;
    vec3 shaded = color.rgb * mix(vec3(1.0), texture2D(inputImageTexture2, uv).rgb, amount);
    float light = 1.0 - dot(texture2D(inputImageTexture3, uv).rgb, vec3(0.299, 0.587, 0.114));
    gl_FragColor = vec4(mix(shaded, vec3(1.0), light * amount), color.a);
}
