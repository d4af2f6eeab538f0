#version 150

// One star per quad (StarField.emit): all four corners sit at the star's direction and UV0 says
// which corner this is; the sprite is grown here, in screen pixels.
// UV1 = (size x1000, phase x1000 + kind x8000), UV2 = (twinkle speed x1000, (mag + 3) x2000).
in vec3 Position;
in vec4 Color;
in vec2 UV0;
in ivec2 UV1;
in ivec2 UV2;

uniform mat4 ModelViewMat;
uniform mat4 ProjMat;
uniform vec2 ScreenSize;
uniform vec3 UpDir;
uniform float Time;
uniform float Twinkle;
uniform float SizeScale;
uniform float Brightness;
uniform float MagLimit;
uniform float Stylized;
uniform int FaintPx;
uniform float Zoom;

out vec4 vertexColor;
out vec2 offset;      // from the sprite's centre: in sprite radii (soft) or in pixels (crisp)
flat out float width; // the crisp shape's width in pixels; 0 for the soft sprite
flat out float tier;  // crisp: 0 faint, 1-3 brighter and bigger

void main() {
    float size = float(UV1.x) / 1000.0;
    int kind = UV1.y / 8000;
    float phase = float(UV1.y - kind * 8000) / 1000.0;
    float speed = float(UV2.x) / 1000.0;
    float mag = float(UV2.y) / 2000.0 - 3.0;

    // Stars fainter than the limiting magnitude fade out; the low sky dims them and makes them twinkle
    // more. Planets and satellites (kind 1) hold steady.
    float alt = clamp(dot(normalize(Position), UpDir), 0.0, 1.0);
    float fade = 1.0 - smoothstep(MagLimit - 0.6, MagLimit + 0.2, mag);
    float flicker = 0.6 * sin(Time * speed + phase) + 0.4 * sin(Time * speed * 1.73 + phase * 2.1);
    float amp = kind == 1 ? 0.0 : Twinkle * 0.5 * (1.0 - 0.6 * alt);
    float alpha = Color.a * fade * Brightness * (1.0 + amp * flicker) * mix(0.4, 1.0, smoothstep(0.0, 0.25, alt));
    vertexColor = vec4(Color.rgb, clamp(alpha, 0.0, 1.0));

    vec4 centre = ProjMat * ModelViewMat * vec4(Position, 1.0);
    offset = UV0;
    width = 0.0;
    tier = 0.0;
    if (alpha <= 0.0 || centre.w <= 0.0) {
        gl_Position = vec4(0.0, 0.0, 2.0, 1.0); // outside the clip volume: not drawn
        return;
    }
    vec2 pix = (centre.xy / centre.w * 0.5 + 0.5) * ScreenSize;
    float grow = pow(max(Zoom, 1.0), 0.2) * size * SizeScale;
    float radius;
    if (Stylized > 0.5) {
        // Crisp, on the pixel grid (sizes at 1080p, whole multiples on bigger screens): the faint stars
        // are FaintPx-pixel squares, brighter ones 3, 5 or 7 pixels across, the two brightest tiers
        // with room for a glow around them.
        float scale = max(1.0, floor(ScreenSize.y / 1080.0 + 0.5));
        tier = mag > 3.0 ? 0.0 : mag > 1.5 ? 1.0 : mag > 0.0 ? 2.0 : 3.0;
        width = tier == 0.0 ? float(FaintPx) : max(float(FaintPx), floor((1.0 + 2.0 * tier) * grow + 0.5));
        width *= scale;
        pix = floor(pix - 0.5 * width + 0.5) + 0.5 * width;
        radius = tier >= 2.0 ? 1.5 * width : 0.5 * width;
        offset = UV0 * radius;
    } else {
        radius = max(1.5, grow * 2.6 * ScreenSize.y / 1080.0);
    }
    gl_Position = vec4(((pix + UV0 * radius) / ScreenSize * 2.0 - 1.0) * centre.w, centre.zw);
}
