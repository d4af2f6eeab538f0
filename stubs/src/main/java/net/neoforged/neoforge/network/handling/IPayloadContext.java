// Stand-in for NeoForge 21.1: where a payload came in (the stand-in's handlers run on the game thread and use none of it).
package net.neoforged.neoforge.network.handling;

public interface IPayloadContext {}
