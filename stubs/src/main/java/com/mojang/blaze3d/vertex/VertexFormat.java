// Stand-in for Minecraft 1.21.1 (Mojang names): an ordered list of named vertex elements; binds GL attribute names.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL20;

public class VertexFormat {
    private final List<VertexFormatElement> elements;
    private final List<String> names;
    private final int elementsMask;

    VertexFormat(List<VertexFormatElement> elements, List<String> names) {
        this.elements = List.copyOf(elements);
        this.names = List.copyOf(names);
        this.elementsMask = elements.stream().mapToInt(VertexFormatElement::mask).reduce(0, (a, b) -> a | b);
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Binds attribute i of {@code program} to the i-th element name, as the game does before linking. */
    public void bindAttributes(int program) {
        for (int i = 0; i < names.size(); i++) {
            GL20.glBindAttribLocation(program, i, names.get(i));
        }
    }

    public List<VertexFormatElement> getElements() {
        return elements;
    }

    public int getElementsMask() {
        return elementsMask;
    }

    public static class Builder {
        private final List<VertexFormatElement> elements = new ArrayList<>();
        private final List<String> names = new ArrayList<>();

        public Builder add(String name, VertexFormatElement element) {
            elements.add(element);
            names.add(name);
            return this;
        }

        public VertexFormat build() {
            return new VertexFormat(elements, names);
        }
    }

    /**
     * Only four of the game's modes, each with only its connectedPrimitives flag; the game's Mode
     * also has TRIANGLES, TRIANGLE_STRIP and the debug line modes, plus primitive sizes.
     */
    public enum Mode {
        LINES(false), LINE_STRIP(true), TRIANGLE_FAN(true), QUADS(false);

        public final boolean connectedPrimitives;

        Mode(boolean connectedPrimitives) {
            this.connectedPrimitives = connectedPrimitives;
        }
    }
}
