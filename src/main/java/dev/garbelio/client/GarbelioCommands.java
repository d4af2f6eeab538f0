/*
 * Builds a client-only Brigadier command tree under "garbelio" and routes each leaf to one of
 * three handlers: one forces an eclipse and reports its timing, one spawns a chosen falling-star
 * type, and one sums up sky clarity, meteor showers and the next eclipse in one chat line. The
 * eclipse and sky handlers read the client level when run and return 0 without a message when none
 * is loaded.
 */
package dev.garbelio.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import dev.garbelio.core.GarbelioConfig;
import dev.garbelio.sky.Eclipses;
import dev.garbelio.sky.FallingStars;
import dev.garbelio.sky.MeteorShowers;
import dev.garbelio.sky.SkyConditions;
import dev.garbelio.sky.SkyMath;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;

/**
 * Client-side command tree to aim and preview the sky systems.
 *
 * <pre>
 * /garbelio eclipse solar [kind] [now]   (every kind except penumbral)
 * /garbelio eclipse lunar [kind] [now]   (every kind except annular)
 * /garbelio eclipse off
 * /garbelio meteor [sporadic|fireball|grazer|shower|satellite]
 * /garbelio sky
 * </pre>
 */
public final class GarbelioCommands {

    private GarbelioCommands() {}

    /**
     * Each branch is built completely before being attached with then, and root is registered
     * last, so the dispatcher receives the whole tree in a single call.
     */
    public static void onRegister(RegisterClientCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> d = event.getDispatcher();

        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("garbelio");

        LiteralArgumentBuilder<CommandSourceStack> eclipse = Commands.literal("eclipse");
        // The lambdas capture the loop variable; an enhanced for gives each iteration its own
        // type, so solar and lunar leaves stay distinct.
        for (Eclipses.Type type : new Eclipses.Type[] {Eclipses.Type.SOLAR, Eclipses.Type.LUNAR}) {
            LiteralArgumentBuilder<CommandSourceStack> t = Commands.literal(type.name().toLowerCase());
            // Without a kind the eclipse defaults to TOTAL; the trailing now literal passes true,
            // which the message treats as starting at mid-eclipse rather than at its beginning.
            t.executes(ctx -> eclipse(ctx.getSource(), type, Eclipses.Kind.TOTAL, false));
            t.then(Commands.literal("now")
                    .executes(ctx -> eclipse(ctx.getSource(), type, Eclipses.Kind.TOTAL, true)));
            for (Eclipses.Kind kind : Eclipses.Kind.values()) {
                // Skip kinds that do not match the type's vocabulary.
                if (type == Eclipses.Type.SOLAR && kind == Eclipses.Kind.PENUMBRAL) continue;
                if (type == Eclipses.Type.LUNAR && kind == Eclipses.Kind.ANNULAR) continue;
                // Literals are lower-cased enum names, so PENUMBRAL is typed as "penumbral".
                LiteralArgumentBuilder<CommandSourceStack> k = Commands.literal(kind.name().toLowerCase());
                k.executes(ctx -> eclipse(ctx.getSource(), type, kind, false));
                k.then(Commands.literal("now")
                        .executes(ctx -> eclipse(ctx.getSource(), type, kind, true)));
                t.then(k);
            }
            eclipse.then(t);
        }
        eclipse.then(Commands.literal("off").executes(ctx -> {
            Eclipses.clearForce();
            ctx.getSource().sendSuccess(() -> Component.literal("Forced eclipse cleared."), false);
            return 1;
        }));
        root.then(eclipse);

        LiteralArgumentBuilder<CommandSourceStack> meteor = Commands.literal("meteor");
        // A bare meteor command behaves the same as the sporadic literal.
        meteor.executes(ctx -> meteor(ctx.getSource(), FallingStars.Type.SPORADIC));
        meteor.then(Commands.literal("sporadic").executes(ctx -> meteor(ctx.getSource(), FallingStars.Type.SPORADIC)));
        meteor.then(Commands.literal("fireball").executes(ctx -> meteor(ctx.getSource(), FallingStars.Type.FIREBALL)));
        // The typed literal "grazer" differs from the enum name EARTHGRAZER it selects.
        meteor.then(Commands.literal("grazer").executes(ctx -> meteor(ctx.getSource(), FallingStars.Type.EARTHGRAZER)));
        meteor.then(Commands.literal("shower").executes(ctx -> meteor(ctx.getSource(), FallingStars.Type.SHOWER)));
        meteor.then(Commands.literal("satellite").executes(ctx -> meteor(ctx.getSource(), FallingStars.Type.SATELLITE)));
        root.then(meteor);

        root.then(Commands.literal("sky").executes(ctx -> sky(ctx.getSource())));

        d.register(root);
    }

    private static int eclipse(CommandSourceStack source, Eclipses.Type type, Eclipses.Kind kind, boolean now) {
        ClientLevel level = Minecraft.getInstance().level;
        // Returning 0 reports failure to Brigadier and sends no chat message.
        if (level == null) return 0;
        Eclipses.Event e = Eclipses.force(level, type, kind, now);
        // The countdown divides remaining ticks by 20 ticks per second, so a mid 1200 ticks ahead
        // reads 60 s; Math.max shows 0 once mid has passed.
        source.sendSuccess(() -> Component.literal(e.title() + (now
                ? " at mid-eclipse now."
                : " beginning now; mid-eclipse in about " + Math.max(0, (e.mid() - level.getDayTime()) / 20) + " s.")
                + (type == Eclipses.Type.SOLAR ? " Look at the sun." : " Look at the moon.")), false);
        return 1;
    }

    private static int meteor(CommandSourceStack source, FallingStars.Type type) {
        FallingStars.spawn(type);
        // Underscores become spaces after lower-casing, so SPORADIC prints "A sporadic is on its
        // way."
        source.sendSuccess(() -> Component.literal("A " + type.name().toLowerCase().replace('_', ' ') + " is on its way."), false);
        return 1;
    }

    private static int sky(CommandSourceStack source) {
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) return 0;
        SkyConditions c = SkyConditions.at(level, 1.0f);
        // The solar longitude comes from elapsed years under the configured year length and drives
        // both the active-shower lookup and the next-peak search.
        double years = SkyMath.yearsSinceEpoch(level.getDayTime(), GarbelioConfig.yearLength());
        double sunLon = SkyMath.sunLongitudeDeg(years);

        StringBuilder sb = new StringBuilder();
        // Clarity is a fraction scaled to percent, so 0.85 prints "85%"; the Milky Way counts as
        // visible only above 0.05.
        sb.append(String.format("Clarity %.0f%%: stars to magnitude %.1f%s.",
                c.clarity * 100.0, c.magLimit, c.galaxyVis > 0.05f ? ", Milky Way visible" : ", no Milky Way"));

        MeteorShowers.Active shower = MeteorShowers.active(sunLon);
        if (shower != null) {
            sb.append(String.format(" %s active (%.0fx the sporadic rate), radiant in %s.",
                    shower.shower().name(), shower.strength(), shower.shower().constellation()));
        } else {
            // nextPeak returns an untyped array whose slot 0 must hold the Shower and slot 1 a
            // Double day count, or the casts below throw.
            Object[] next = MeteorShowers.nextPeak(sunLon, GarbelioConfig.yearLength());
            sb.append(String.format(" Next shower: %s in %.0f days.",
                    ((MeteorShowers.Shower) next[0]).name(), (Double) next[1]));
        }

        Eclipses.Event e = Eclipses.next(level);
        if (e != null) {
            // Ticks are converted at 24000 per day, so 36000 ticks ahead prints 1.5 days; a
            // negative value means mid-eclipse has passed and the event reads as in progress.
            double days = (e.mid() - level.getDayTime()) / 24000.0;
            sb.append(days < 0 ? " " + e.title() + " in progress."
                    : String.format(" %s in %.1f days.", e.title(), days));
        }
        source.sendSuccess(() -> Component.literal(sb.toString()), false);
        return 1;
    }
}
