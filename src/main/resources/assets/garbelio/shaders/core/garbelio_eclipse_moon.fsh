#version 150

// Vanilla's moon quad during a lunar eclipse: the phase cell of moon_phases.png shaded by the
// Earth's shadow. CellUV = (u, v, width, height) of the cell; Shadow = (the moon's offset from the
// shadow's axis, umbra radius, penumbra radius), all in moon radii.
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec4 CellUV;
uniform vec4 Shadow;
uniform vec3 UmbraColor;
uniform float Depth;

in vec2 texCoord0;

out vec4 fragColor;

// The moon's radius in a phase cell, as the sun's disc in sun.png.
const float MOON_RADIUS = 0.125;

void main() {
    vec4 c = texture(Sampler0, texCoord0) * ColorModulator;
    vec2 cell = (texCoord0 - CellUV.xy) / CellUV.zw - 0.5;
    // Vanilla's moon quad runs u backwards.
    float d = length(Shadow.xy + vec2(-cell.x, cell.y) / MOON_RADIUS);
    float penumbra = 1.0 - smoothstep(Shadow.z, Shadow.w, d);
    float umbra = 1.0 - smoothstep(Shadow.z - 0.1, Shadow.z + 0.1, d);
    c.rgb *= 1.0 - 0.5 * penumbra * Depth;
    float lum = dot(c.rgb, vec3(0.3, 0.59, 0.11));
    c.rgb = mix(c.rgb, lum * 2.0 * UmbraColor, umbra * Depth);
    fragColor = c;
}
