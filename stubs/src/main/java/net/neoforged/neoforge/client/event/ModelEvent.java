// Stand-in for NeoForge 21.1: model-loading events; RegisterAdditional asks for models no block state names.
package net.neoforged.neoforge.client.event;

import java.util.Set;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class ModelEvent extends Event {
    public static class RegisterAdditional extends ModelEvent implements IModBusEvent {
        private final Set<ModelResourceLocation> models;

        public RegisterAdditional(Set<ModelResourceLocation> models) { this.models = models; }

        public void register(ModelResourceLocation model) { models.add(model); }
    }
}
