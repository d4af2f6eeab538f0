// Stand-in for NeoForge 21.1 (FML): a config's shape, which checks and corrects what was read from its file.
package net.neoforged.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableCommentedConfig;
import javax.annotation.Nullable;

public interface IConfigSpec {
    boolean isCorrect(UnmodifiableCommentedConfig config);

    /** Fixes {@code config} in place: defaults for missing or bad values, comments, no unknown keys. */
    void correct(CommentedConfig config);

    void acceptConfig(@Nullable ILoadedConfig config);

    interface ILoadedConfig {
        CommentedConfig config();

        void save();
    }
}
