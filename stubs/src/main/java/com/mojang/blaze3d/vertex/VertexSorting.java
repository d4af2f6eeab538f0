// Stand-in for Minecraft 1.21.1 (Mojang names): how translucent quads are sorted (kept with the projection), back
// to front by a distance of each quad's centroid.
package com.mojang.blaze3d.vertex;

import java.util.Comparator;
import java.util.stream.IntStream;

import org.joml.Vector3f;

public interface VertexSorting {
    VertexSorting DISTANCE_TO_ORIGIN = byDistance(Vector3f::lengthSquared);
    VertexSorting ORTHOGRAPHIC_Z = byDistance(v -> -v.z());

    static VertexSorting byDistance(DistanceFunction function) {
        return centroids -> IntStream.range(0, centroids.length).boxed()
                .sorted(Comparator.comparingDouble((Integer i) -> function.apply(centroids[i])).reversed())
                .mapToInt(Integer::intValue).toArray();
    }

    int[] sort(Vector3f[] centroids);

    interface DistanceFunction {
        float apply(Vector3f centroid);
    }
}
