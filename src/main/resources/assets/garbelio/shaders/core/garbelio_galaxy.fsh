#version 150

// The Milky Way: the equirectangular painting (u = RA / 360, v = (90 - Dec) / 180), or in mosaic
// mode the GalaxyMosaic atlas, one flat texel per cube-face cell.
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec3 UpDir;
uniform float Mosaic;
uniform int Cells;
uniform ivec2 AtlasSize;

in vec3 direction;
in vec2 texCoord0;

out vec4 fragColor;

// Six faces in a 3x2 grid of (Cells + 2)-pixel tiles, each framed by a 1-pixel halo.
vec4 mosaic(vec3 d) {
    vec3 a = abs(d);
    int face;
    vec2 st;
    if (a.x >= a.y && a.x >= a.z) {
        face = d.x > 0.0 ? 0 : 1;
        st = d.yz / a.x;
    } else if (a.y >= a.z) {
        face = d.y > 0.0 ? 2 : 3;
        st = d.xz / a.y;
    } else {
        face = d.z > 0.0 ? 4 : 5;
        st = d.xy / a.z;
    }
    float n = float(Cells);
    vec2 cell = clamp(floor((atan(st) / 0.7853982 + 1.0) * 0.5 * n), 0.0, n - 1.0);
    vec2 texel = vec2(face % 3, face / 3) * (n + 2.0) + 1.0 + cell;
    return textureLod(Sampler0, (texel + 0.5) / vec2(AtlasSize), 0.0);
}

void main() {
    vec3 d = normalize(direction);
    vec4 c = Mosaic > 0.5 ? mosaic(d) : texture(Sampler0, texCoord0);
    // Thinner toward the horizon, where the air dims it.
    c.a *= mix(0.3, 1.0, smoothstep(-0.05, 0.3, dot(d, UpDir)));
    fragColor = c * ColorModulator;
}
