/*
 * Builds a searchable settings screen from vanilla widgets. Subclasses supply the rows for a query
 * through buildRows and can assemble them with addSection, which keeps a section only when some of
 * its rows match. Editing the search rebuilds the rows and resets the scroll, while scrolling and
 * Reset only lay out the existing rows again. Each layout drops the previous list widgets, creates
 * fresh ones from every Row at positions shifted by the scroll offset, and registers only those
 * that fit between the search box and the buttons. Toggles, cycle buttons and sliders read and
 * write their settings through the rows' getters and setters.
 */
package dev.garbelio.client.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.StringWidget;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * A searchable settings screen of vanilla widgets: a search box, a scrolling list of the rows
 * {@link #buildRows(String)} returns (section titles, notes, and two columns of toggles, cycle
 * buttons and sliders), and Reset and Done buttons.
 */
public abstract class OptionsScreenBase extends Screen {

    /**
     * TOP is where the list starts below the search box, and BOTTOM is the space kept for the
     * Reset and Done buttons; a widget is shown only when it lies wholly between TOP and height -
     * BOTTOM.
     */
    private static final int TOP = 42;
    private static final int BOTTOM = 32;
    /**
     * LINE is the height of one line of two columns. LIST_WIDTH spans both columns, so the right
     * column starts LIST_WIDTH - COLUMN = 160 pixels from the left edge, leaving a 10-pixel gap.
     */
    private static final int LINE = 24;
    private static final int LIST_WIDTH = 310;
    private static final int COLUMN = 150;

    @Nullable
    private final Screen parent;
    /**
     * The list widgets currently registered with the screen, kept so the next layout can remove
     * exactly these and leave the search box and buttons in place.
     */
    private final List<AbstractWidget> shown = new ArrayList<>();
    private List<Row> rows = List.of();
    private String query = "";
    /**
     * Pixels the list is scrolled down, from 0 up to the limit mouseScrolled derives from
     * contentHeight.
     */
    private int scroll;
    /**
     * Total height of the laid-out rows in pixels, independent of the scroll, recomputed by every
     * layout.
     */
    private int contentHeight;

    protected OptionsScreenBase(Component title, @Nullable Screen parent) {
        super(title);
        this.parent = parent;
    }

    /** The rows to show for a search query (blank: all of them). */
    protected abstract List<Row> buildRows(String query);

    /** Puts every setting back to its default. */
    protected abstract void resetAllToDefaults();

    /** Adds the section's title and those of its rows that match the query; nothing when none match. */
    protected static void addSection(List<Row> out, String query, String title, List<Row> rows) {
        // Keeps the rows in their given order, and the title is added only when at least one row
        // survives.
        List<Row> hits = rows.stream().filter(row -> matches(row, query)).toList();
        if (!hits.isEmpty()) {
            out.add(new TitleRow(title));
            out.addAll(hits);
        }
    }

    protected static List<Row> rows(Row... rows) {
        return List.of(rows);
    }

    /** Every word of the query is found in the row's label or keywords, ignoring case. */
    private static boolean matches(Row row, String query) {
        String text = (row.label() + " " + row.keywords()).toLowerCase(Locale.ROOT);
        // A blank query trims and splits to a single empty word, which every text contains, so all
        // rows match. Example: "Star  size" splits to "star" and "size", and it matches the label
        // "Size" with the keywords "stars".
        return Arrays.stream(query.toLowerCase(Locale.ROOT).trim().split("\\s+")).allMatch(text::contains);
    }

    @Override
    protected void init() {
        EditBox search = new EditBox(font, width / 2 - 100, 18, 200, 16, Component.literal("Search"));
        search.setMaxLength(64);
        search.setHint(Component.literal("Search..."));
        // The value is set before the responder is attached, so restoring the kept query on a
        // re-init does not trigger a refresh or reset the scroll.
        search.setValue(query);
        search.setResponder(text -> {
            query = text;
            // A new query starts again from the top, since the old offset may exceed the shorter
            // result list.
            scroll = 0;
            refresh();
        });
        setInitialFocus(addRenderableWidget(search));
        // Reset does not rebuild the rows; the widgets created by the new layout read the restored
        // values through the getters.
        addRenderableWidget(Button.builder(Component.literal("Reset"), button -> {
            resetAllToDefaults();
            layoutRows();
        }).bounds(width / 2 - 155, height - 26, COLUMN, 20).build());
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 + 5, height - 26, COLUMN, 20).build());
        // Rows are rebuilt from the kept query and laid out at the kept scroll, so a repeated init
        // keeps the list where it was.
        refresh();
    }

    private void refresh() {
        rows = buildRows(query);
        layoutRows();
    }

    /** Places the rows from the scroll offset down; only those wholly inside the list are shown. */
    private void layoutRows() {
        // Every layout creates new widgets, so the previous ones must be removed first or they
        // would stay on screen next to the new ones.
        shown.forEach(this::removeWidget);
        shown.clear();
        // y is in screen coordinates. At scroll 0 the first row sits at TOP; rows scrolled above
        // TOP still advance y but fail the visibility check.
        int y = TOP - scroll;
        int column = 0;
        for (Row row : rows) {
            boolean wide = row instanceof TitleRow || row instanceof InfoRow;
            // A title or note that follows a lone left-column widget first closes that half-filled
            // line, so it never overlaps the widget.
            if (wide && column == 1) {
                column = 0;
                y += LINE;
            }
            // x is the list's left edge plus 0 for the left column or 160 for the right one, and
            // wide rows always use column 0. Example: width 400 gives a left edge of 45, so the
            // columns start at 45 and 205.
            AbstractWidget widget = row.widget(font, width / 2 - LIST_WIDTH / 2 + column * (LIST_WIDTH - COLUMN), y,
                    wide ? LIST_WIDTH : COLUMN);
            // Widgets are created even for rows outside the list, because their height is needed
            // to advance y; they are just not registered.
            if (y >= TOP && y + widget.getHeight() <= height - BOTTOM) {
                shown.add(addRenderableWidget(widget));
            }
            if (wide) {
                // Wide rows advance by their own height plus a 6-pixel gap, so a note wrapped to
                // several lines pushes the following rows down.
                y += widget.getHeight() + 6;
            } else if (++column == 2) {
                column = 0;
                y += LINE;
            }
        }
        // A trailing lone left widget still takes a full LINE, and adding scroll back and
        // subtracting TOP removes the offset. Example at scroll 0: a title (12 high) and three
        // toggles take y from 42 to 60 to 84 and end on column 1, so 84 + 24 - 42 = 66.
        contentHeight = y + (column == 1 ? LINE : 0) + scroll - TOP;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A child under the pointer that handles the scroll takes it, and the list does not move.
        if (super.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) return true;
        // max is how far the content overflows the visible height, and content that fits gives 0.
        // Example: contentHeight 300 on a screen 240 high leaves 166 visible, so max is 134.
        int max = Math.max(0, contentHeight - (height - BOTTOM - TOP));
        // One wheel notch moves 24 pixels, and a positive scrollY (scrolling up) lowers the
        // offset. The result is clamped to 0..max.
        int to = Math.max(0, Math.min(max, scroll - (int) Math.round(scrollY * LINE)));
        // When the clamp leaves the offset unchanged, the event is reported as unhandled and no
        // layout is redone.
        if (to == scroll) return false;
        scroll = to;
        layoutRows();
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(font, title, width / 2, 6, 0xFFFFFF);
    }

    @Override
    public void onClose() {
        // Returns to the screen this one was opened from; a null parent closes the screen back to
        // the game.
        minecraft.setScreen(parent);
    }

    private static Component labelled(String label, Component value) {
        // Reads the value as plain text, so any styling of the formatted value is dropped.
        return Component.literal(label + ": " + value.getString());
    }

    /** A button showing {@code message}; a press runs {@code next}. The tooltip ends with the default. */
    private static Button button(int x, int y, int width, String tooltip, Component def,
                                 Supplier<Component> message, Runnable next) {
        // The message is read through the supplier again after next runs, so the label shows the
        // value the setter actually stored.
        return Button.builder(message.get(), button -> {
            next.run();
            button.setMessage(message.get());
        }).bounds(x, y, width, 20).tooltip(tooltip(tooltip, def)).build();
    }

    private static Tooltip tooltip(String text, Component def) {
        return Tooltip.create(Component.literal(text + "\n\nDefault: " + def.getString()));
    }

    /** One entry of the list. */
    public interface Row {
        /** Searched text besides the keywords. */
        String label();

        default String keywords() {
            return "";
        }

        /** A new widget showing this row at x, y. */
        AbstractWidget widget(Font font, int x, int y, int width);
    }

    /** A section title. */
    private record TitleRow(String label) implements Row {
        @Override
        public AbstractWidget widget(Font font, int x, int y, int width) {
            // A fixed height of 12 makes each title advance the layout by 18 pixels.
            return new StringWidget(x, y, width, 12, Component.literal(label), font).setColor(0xFFE0A0);
        }
    }

    /** A note, wrapped to the list's width. */
    public record InfoRow(String label) implements Row {
        @Override
        public AbstractWidget widget(Font font, int x, int y, int width) {
            // Its height comes from wrapping to the given width, which is why layoutRows advances
            // by the widget's own height.
            return new MultiLineTextWidget(x, y, Component.literal(label), font).setMaxWidth(width).setColor(0xA0A0A0);
        }
    }

    /** An on/off toggle. */
    public record BoolRow(String label, String tooltip, String keywords, BooleanSupplier getter,
                          Consumer<Boolean> setter, boolean def) implements Row {
        private static Component onOff(boolean on) {
            return Component.literal(on ? "On" : "Off");
        }

        @Override
        public AbstractWidget widget(Font font, int x, int y, int width) {
            // A press flips the value the getter currently returns, not the one on the label.
            return button(x, y, width, tooltip, onOff(def), () -> labelled(label, onOff(getter.getAsBoolean())),
                    () -> setter.accept(!getter.getAsBoolean()));
        }
    }

    /** A whole number from min to max in steps, set with a slider. */
    public record IntRow(String label, String tooltip, String keywords, IntSupplier getter, IntConsumer setter,
                         int def, int min, int max, int step, IntFunction<Component> formatter) implements Row {
        @Override
        public AbstractWidget widget(Font font, int x, int y, int width) {
            Slider slider = new Slider(this, x, y, width);
            slider.setTooltip(OptionsScreenBase.tooltip(tooltip, formatter.apply(def)));
            return slider;
        }
    }

    /** One of an enum's values, cycled by a button. */
    public record EnumRow<E>(String label, String tooltip, String keywords, E[] values,
                             Function<E, Component> formatter, Supplier<E> getter, Consumer<E> setter,
                             E def) implements Row {
        @Override
        public AbstractWidget widget(Font font, int x, int y, int width) {
            // A press stores the value after the current one and wraps from the last to the first.
            // Example: with A, B, C and the current value C, index 2 + 1 = 3 % 3 = 0 gives A; a
            // current value missing from values gives index -1 and so A.
            return button(x, y, width, tooltip, formatter.apply(def), () -> labelled(label, formatter.apply(getter.get())),
                    () -> setter.accept(values[(Arrays.asList(values).indexOf(getter.get()) + 1) % values.length]));
        }
    }

    /** The slider of an {@link IntRow}: the mouse position snaps to the nearest step. */
    private static final class Slider extends AbstractSliderButton {
        private final IntRow row;

        Slider(IntRow row, int x, int y, int width) {
            // The slider starts at 0.0 with an empty message; the position and label are set only
            // after row is assigned, because fraction and updateMessage read it.
            super(x, y, width, 20, Component.literal(""), 0.0);
            this.row = row;
            value = fraction(row.getter().getAsInt());
            updateMessage();
        }

        private double fraction(int v) {
            // Maps v into 0..1 relative to min..max and clamps the result; a range of zero width
            // gives 0.0 instead of dividing by zero. Example: min 0, max 200 and v 50 give 0.25.
            return row.max() == row.min() ? 0.0 : Math.max(0.0, Math.min(1.0, (v - row.min()) / (double) (row.max() - row.min())));
        }

        @Override
        protected void updateMessage() {
            // The label shows the setting as read back through the getter, not the raw slider
            // position.
            setMessage(labelled(row.label(), row.formatter().apply(row.getter().getAsInt())));
        }

        @Override
        protected void applyValue() {
            // Snaps the position to the nearest whole step counted from min. Example: min 0, max
            // 100, step 10 and value 0.37 give 37 / 10 = 3.7, which rounds to 4, so v = 40 after
            // clamping to min..max.
            long steps = Math.round(value * (row.max() - row.min()) / row.step());
            int v = (int) Math.max(row.min(), Math.min(row.max(), row.min() + steps * row.step()));
            // The setter runs only when the snapped value differs, so dragging within one step
            // writes nothing.
            if (v != row.getter().getAsInt()) row.setter().accept(v);
            // Moves the handle onto the snapped position, so it jumps between steps instead of
            // following the mouse freely.
            value = fraction(v);
        }
    }
}
