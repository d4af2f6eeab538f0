// Stand-in for Minecraft 1.21.1 (Mojang names): the game's vertex formats and their attribute names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat BLOCK = of("Position", "Color", "UV0", "UV2", "Normal");
    public static final VertexFormat NEW_ENTITY = of("Position", "Color", "UV0", "UV1", "UV2", "Normal");
    public static final VertexFormat POSITION = of("Position");
    public static final VertexFormat POSITION_COLOR = of("Position", "Color");
    public static final VertexFormat POSITION_COLOR_NORMAL = of("Position", "Color", "Normal");
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = of("Position", "Color", "UV0", "UV2");
    public static final VertexFormat POSITION_TEX = of("Position", "UV0");
    public static final VertexFormat POSITION_TEX_COLOR = of("Position", "UV0", "Color");

    private static VertexFormat of(String... names) {
        VertexFormat.Builder builder = VertexFormat.builder();
        for (String name : names) {
            builder.add(name, switch (name) {
                case "Position" -> VertexFormatElement.POSITION;
                case "Color" -> VertexFormatElement.COLOR;
                case "UV0" -> VertexFormatElement.UV0;
                case "UV1" -> VertexFormatElement.UV1;
                case "UV2" -> VertexFormatElement.UV2;
                default -> VertexFormatElement.NORMAL;
            });
        }
        return builder.build();
    }
}
