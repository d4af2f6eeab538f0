#version 150

// A meteor's pieces (FallingStars): u = -1..1 across the strip; v = 0 (tail) .. 1 (head) along
// the trail, 0.5 on trains, 2 (rear) .. 4 (front) on the head quad. Colour alpha = intensity.
uniform vec4 ColorModulator;
uniform float Crisp;

in vec2 texCoord0;
in vec4 vertexColor;

out vec4 fragColor;

void main() {
    float u = texCoord0.x;
    float v = texCoord0.y;
    float soft;
    float hard;
    float hot = 0.0;
    if (v > 1.5) {
        // The head: a round blob with a white-hot middle.
        float r = length(vec2(u, v - 3.0));
        soft = exp(-4.0 * r * r);
        hard = step(r, 0.5);
        hot = exp(-16.0 * r * r);
    } else {
        // Trail and train: a streak, brightest along its middle line.
        soft = exp(-3.0 * u * u);
        hard = step(abs(u), 0.34);
    }
    vec3 rgb = mix(vertexColor.rgb, vec3(1.0), hot * 0.6 * (1.0 - Crisp));
    fragColor = vec4(rgb, vertexColor.a * mix(soft, hard, Crisp)) * ColorModulator;
}
