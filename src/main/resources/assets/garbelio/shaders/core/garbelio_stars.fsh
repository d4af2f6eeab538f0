#version 150

uniform vec4 ColorModulator;
uniform int StarShape; // 0 diamond (the brightest four-pointed), 1 four-pointed star, 2 square

in vec4 vertexColor;
in vec2 offset;
flat in float width;
flat in float tier;

out vec4 fragColor;

void main() {
    float a;
    if (width > 0.0) {
        // The pixel's place in the shape, counted from the middle.
        vec2 c = abs(floor(offset + 0.5 * width) - 0.5 * (width - 1.0));
        int shape = tier == 0.0 ? 2 : StarShape == 0 && tier >= 3.0 ? 1 : StarShape;
        bool inside = max(c.x, c.y) <= 0.5 * (width - 1.0)
                && (shape == 0 ? c.x + c.y <= 0.5 * width : shape == 1 ? min(c.x, c.y) <= 0.5 : true);
        a = inside ? (shape == 1 && c.x + c.y > 1.0 ? 0.6 : 1.0) : 0.0;
        if (tier >= 2.0) {
            a = max(a, 0.35 * exp(-2.0 * dot(offset, offset) / (width * width)));
        }
        if (a <= 0.0) {
            discard;
        }
    } else {
        a = exp(-4.0 * dot(offset, offset));
    }
    fragColor = vec4(vertexColor.rgb, vertexColor.a * a) * ColorModulator;
}
