#version 150

// The day-sky dome: its per-vertex colour under a fine halftone lattice of darker dots, one dot
// every GrainPeriod framebuffer pixels, as deep as Grain.
uniform vec4 ColorModulator;
uniform float Grain;
uniform int GrainPeriod;

in vec4 vertexColor;

out vec4 fragColor;

void main() {
    vec4 c = vertexColor * ColorModulator;
    vec2 f = fract(gl_FragCoord.xy / float(max(GrainPeriod, 1))) - 0.5;
    c.rgb *= 1.0 - Grain * 0.3 * step(length(f), 0.25);
    fragColor = c;
}
