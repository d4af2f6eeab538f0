#version 150

// Vanilla's sun quad during a solar eclipse: sun.png with the moon's square cut out of it.
// MoonRect = (centre u, centre v, half width, half height) in UV; the sun's disc is the middle
// quarter of the texture (radius 0.125). Light is the part of the sun still showing.
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform vec4 MoonRect;
uniform float Light;

in vec2 texCoord0;

out vec4 fragColor;

void main() {
    vec2 fromMoon = abs(texCoord0 - MoonRect.xy);
    if (fromMoon.x < MoonRect.z && fromMoon.y < MoonRect.w) {
        discard;
    }
    vec4 c = texture(Sampler0, texCoord0) * ColorModulator;
    // The glow around the disc dims with the light left.
    vec2 fromSun = abs(texCoord0 - 0.5);
    if (max(fromSun.x, fromSun.y) > 0.125) {
        c.a *= Light;
    }
    fragColor = c;
}
