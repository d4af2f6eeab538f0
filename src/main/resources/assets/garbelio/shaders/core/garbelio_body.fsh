#version 150

// Small sky bodies on a quad with UV -1..1 (u east, v north); the body's edge is at |UV| = 1 / Extent.
// Kind 0-4: the planets' discs (Mercury, Venus, Mars, Jupiter, Saturn), Params = (phase angle,
//   lit limb's angle from east, spin or Saturn's ring axis angle, Jupiter's spin + 1 or Saturn's ring tilt).
// Kind 5: the moon's dark core in a total solar eclipse, Params.x = pixels across it (0 = smooth).
// Kind 10-17: deep-sky objects (DeepSky), Params = (seed, ellipticity, position angle).
uniform vec4 ColorModulator;
uniform int Kind;
uniform vec4 Params;
uniform float Extent;

in vec2 texCoord0;

out vec4 fragColor;

float hash(vec2 p) {
    return fract(sin(dot(p, vec2(127.1, 311.7))) * 43758.5453);
}

float noise(vec2 p) {
    vec2 i = floor(p);
    vec2 f = fract(p);
    f = f * f * (3.0 - 2.0 * f);
    return mix(mix(hash(i), hash(i + vec2(1.0, 0.0)), f.x), mix(hash(i + vec2(0.0, 1.0)), hash(i + 1.0), f.x), f.y);
}

float fbm(vec2 p) {
    return 0.5 * noise(p) + 0.3 * noise(2.1 * p + 7.0) + 0.2 * noise(4.3 * p + 13.0);
}

// Point stars on a grid n cells across, one in a cell with the given chance.
float stars(vec2 p, float n, float chance, float seed) {
    vec2 c = floor(p * n);
    vec2 at = (c + 0.25 + 0.5 * vec2(hash(c + seed + 3.1), hash(c + seed + 5.7))) / n - p;
    return step(1.0 - chance, hash(c + seed)) * exp(-dot(at, at) * n * n * 12.0);
}

vec4 darkCore(vec2 p) {
    if (Params.x > 0.0) {
        p = (floor((p * 0.5 + 0.5) * Params.x) + 0.5) / Params.x * 2.0 - 1.0;
        return vec4(0.01, 0.012, 0.02, step(length(p), 1.0));
    }
    return vec4(0.01, 0.012, 0.02, 1.0 - smoothstep(0.96, 1.0, length(p)));
}

vec3 surface(vec3 n) {
    // The surface turned by the spin about the north axis (Jupiter's spin comes as Params.w - 1).
    float spin = Kind == 3 ? Params.w - 1.0 : Params.z;
    vec3 m = vec3(n.x * cos(spin) - n.z * sin(spin), n.y, n.x * sin(spin) + n.z * cos(spin));
    vec2 map = vec2(2.0 * m.x + 3.1 * m.y, 2.0 * m.z - 1.7 * m.y);
    if (Kind == 0) {
        return vec3(0.62, 0.6, 0.58) * (0.8 + 0.4 * fbm(map * 3.0));
    } else if (Kind == 1) {
        return vec3(0.98, 0.94, 0.82) * (0.95 + 0.05 * noise(map * 2.0));
    } else if (Kind == 2) {
        vec3 c = vec3(0.86, 0.45, 0.25) * (0.7 + 0.45 * fbm(map * 2.0));
        return mix(c, vec3(0.95), smoothstep(0.82, 0.88, abs(n.y)));
    } else if (Kind == 3) {
        // Belts and zones, and the Great Red Spot riding in the south.
        float band = sin(n.y * 14.0 + 0.8 * noise(map * 4.0));
        vec3 c = mix(vec3(0.8, 0.66, 0.5), vec3(0.96, 0.92, 0.84), 0.5 + 0.5 * band);
        float spot = length((m - vec3(0.0, -0.35, 0.94)) * vec3(1.0, 2.0, 1.0));
        return mix(c, vec3(0.8, 0.4, 0.28), 1.0 - smoothstep(0.06, 0.12, spot));
    }
    return vec3(0.9, 0.8, 0.58) * (0.94 + 0.06 * sin(n.y * 10.0));
}

vec4 planet(vec2 p) {
    float phase = Params.x;
    vec3 light = vec3(cos(Params.y) * sin(phase), sin(Params.y) * sin(phase), cos(phase));
    float r2 = dot(p, p);
    vec4 globe = vec4(0.0);
    if (r2 < 1.0) {
        vec3 n = vec3(p, sqrt(1.0 - r2));
        float lit = smoothstep(-0.05, 0.1, dot(n, light)) * (0.6 + 0.4 * n.z);
        globe = vec4(surface(n) * lit, 1.0 - smoothstep(0.97, 1.0, sqrt(r2)));
    }
    if (Kind != 4) {
        return globe;
    }
    // Saturn's rings: a circle in the ring plane, seen tilted by Params.w, long axis at angle Params.z.
    vec2 along = vec2(cos(Params.z), sin(Params.z));
    float tilt = sin(Params.w);
    float s = dot(p, vec2(along.y, -along.x)) / (sign(tilt) * max(abs(tilt), 0.02));
    float rr = length(vec2(dot(p, along), s));
    float ring = rr < 1.24 ? 0.0 : rr < 1.53 ? 0.25 : rr < 1.95 ? 0.9 : rr < 2.03 ? 0.0 : rr < 2.27 ? 0.6 : 0.0;
    if (ring <= 0.0 || (s < 0.0 && globe.a > 0.5)) {
        return globe; // no ring here, or the ring passes behind the globe
    }
    return vec4(mix(globe.rgb, vec3(0.88, 0.8, 0.62), ring), max(globe.a, ring));
}

vec4 deepSky(vec2 p) {
    float seed = Params.x * 17.0;
    vec2 major = vec2(sin(Params.z), cos(Params.z));
    vec2 q = vec2(dot(p, major), dot(p, vec2(major.y, -major.x)) / max(1.0 - Params.y, 0.1));
    float r = length(q);
    float edge = 1.0 - smoothstep(0.5, 1.0, r);
    if (Kind == 10) {
        // Emission nebula: red glowing gas, greener where it is hottest.
        float gas = fbm(q * 2.5 + seed);
        return vec4(mix(vec3(0.95, 0.3, 0.45), vec3(0.5, 0.9, 0.8), 0.6 * exp(-6.0 * r * r)), edge * (0.3 + gas * gas));
    } else if (Kind == 11) {
        // Globular cluster: a dense round glow sprinkled with stars.
        return vec4(1.0, 0.93, 0.8, exp(-5.0 * r * r) + 0.6 * edge * stars(q, 24.0, 0.5, seed));
    } else if (Kind == 12) {
        // Open cluster: a loose scatter of blue-white stars.
        return vec4(0.8, 0.88, 1.0, stars(q, 7.0, 0.35, seed) * edge + 0.05 * exp(-3.0 * r * r));
    } else if (Kind == 13) {
        // Ring nebula: a shell, blue-green inside, red at its rim, and the central star.
        float shell = exp(-pow((r - 0.65) / 0.17, 2.0));
        return vec4(mix(vec3(0.4, 0.9, 0.85), vec3(1.0, 0.35, 0.3), smoothstep(0.55, 0.85, r)), shell + 0.15 * exp(-20.0 * r * r));
    } else if (Kind == 14) {
        // Spiral galaxy: a yellow bulge and two blue arms winding out.
        float arms = 0.5 + 0.5 * cos(2.0 * atan(q.y, q.x) - 4.5 * log(r + 0.05) + seed);
        float bulge = exp(-30.0 * r * r);
        float disc = exp(-2.4 * r) * (0.35 + 0.65 * arms) * (0.7 + 0.5 * fbm(q * 4.0 + seed));
        return vec4(mix(vec3(0.7, 0.8, 1.0), vec3(1.0, 0.9, 0.7), clamp(2.0 * bulge, 0.0, 1.0)), (disc + bulge) * edge);
    } else if (Kind == 15) {
        // Bipolar nebula: two lobes along the long axis.
        float lobes = exp(-4.0 * r * r) * (0.3 + 0.7 * q.x * q.x / (r * r + 0.01));
        return vec4(mix(vec3(0.45, 0.95, 0.6), vec3(1.0, 0.4, 0.35), smoothstep(0.5, 0.95, r)), lobes);
    } else if (Kind == 16) {
        // Lenticular galaxy: a smooth lens cut by a dark dust lane.
        float lane = exp(-pow((q.y + 0.05) / 0.1, 2.0));
        return vec4(1.0, 0.92, 0.78, exp(-4.0 * r * r) * (1.0 - 0.75 * lane));
    }
    // Reflection nebula: blue haze around a few bright stars.
    float haze = 0.5 * fbm(q * 3.0 + seed) * edge;
    float bright = 1.5 * stars(q, 5.0, 0.3, seed) * edge;
    return vec4(mix(vec3(0.45, 0.6, 1.0), vec3(0.85, 0.9, 1.0), bright / (haze + bright + 0.001)), haze + bright);
}

void main() {
    vec2 p = texCoord0 * Extent;
    vec4 c = Kind == 5 ? darkCore(p) : Kind < 10 ? planet(p) : deepSky(p);
    fragColor = vec4(c.rgb, clamp(c.a, 0.0, 1.0)) * ColorModulator;
}
