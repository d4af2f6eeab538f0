#version 150

// The pixel-art glows of the sun and moon (PixelGlow): UV counts pixels from the centre.
// Profile = (core radius, reach, kind: 0 sun corona, 1 sun haze, 2 moon, the moon's core level),
// radii in pixels; the profiles are SunGlow's, in squircle rings, cut into Shades steps.
uniform vec4 ColorModulator;
uniform vec4 Profile;
uniform float Shades;
uniform float Dither;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 px = floor(texCoord0);
    vec2 p = abs(px + 0.5);
    float r = pow(pow(p.x, 4.0) + pow(p.y, 4.0), 0.25);
    float core = Profile.x;
    float reach = Profile.y;
    float u = clamp((r - core) / max(reach - core, 1.0), 0.0, 1.0);
    float g;
    if (Profile.z < 0.5) {
        g = exp(-r * r / (2.0 * core * core)) * pow(1.0 - u, 1.3);
    } else if (Profile.z < 1.5) {
        g = exp(-4.5 * u * u) * (1.0 - u);
    } else {
        float t = clamp(r / reach, 0.0, 1.0);
        g = mix(exp(-4.5 * t * t) * (1.0 - t), exp(-r * r / (2.0 * core * core)), Profile.w);
    }
    float checker = mod(px.x + px.y, 2.0);
    float level = clamp(floor(g * Shades + 0.5 + Dither * (checker - 0.5)) / Shades, 0.0, 1.0);
    fragColor = vec4(ColorModulator.rgb, ColorModulator.a * level);
}
