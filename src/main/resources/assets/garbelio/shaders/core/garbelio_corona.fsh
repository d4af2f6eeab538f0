#version 150

// The eclipsed sun's corona and diamond ring, on a quad around the sun with UV -1..1; UV 1 is
// Extent sun radii. Moon = (u, v, radius) and Diamond = (u, v, strength), in sun radii.
// With Pixel > 0 it is drawn in Pixel-sized squares with Shades steps, checker-dithered.
uniform vec4 ColorModulator;
uniform vec3 Moon;
uniform vec3 Diamond;
uniform float Totality;
uniform float Time;
uniform float Extent;
uniform float Pixel;
uniform float Shades;
uniform float Dither;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 p = texCoord0 * Extent;
    if (Pixel > 0.0) {
        p = (floor(p / Pixel) + 0.5) * Pixel;
    }
    float r = max(length(p), 1.0);
    float angle = atan(p.y, p.x);
    // Streamers: long at the sun's equator, short at its poles, drifting slowly.
    float streamers = 0.6 + 0.25 * cos(2.0 * angle) + 0.15 * cos(5.0 * angle + Time * 0.02);
    float corona = Totality * streamers * exp(-(r - 1.0) * 1.3);
    // The diamond ring: the last bead of sunlight on the limb, and a thin glow along the moon's edge.
    vec2 b = p - Diamond.xy;
    float bead = Diamond.z * (exp(-60.0 * dot(b, b)) + 0.25 * exp(-3.0 * length(b)));
    float m = length(p - Moon.xy);
    float limb = Diamond.z * 0.4 * exp(-30.0 * abs(m - Moon.z));
    float i = (corona + bead + limb) * smoothstep(Moon.z, Moon.z + 0.02, m);
    if (Pixel > 0.0) {
        float checker = mod(floor(p.x / Pixel) + floor(p.y / Pixel), 2.0);
        i = floor(i * Shades + 0.5 + Dither * (checker - 0.5)) / Shades;
    }
    vec3 colour = mix(vec3(0.85, 0.9, 1.0), vec3(1.0, 0.97, 0.9), clamp(2.0 * bead, 0.0, 1.0));
    fragColor = vec4(colour, clamp(i, 0.0, 1.0)) * ColorModulator;
}
