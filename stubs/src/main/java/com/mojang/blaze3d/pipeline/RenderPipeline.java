// Stand-in for Minecraft's render pipeline handle; the stand-in renderer only knows its name.
package com.mojang.blaze3d.pipeline;

/**
 * Minecraft's RenderPipeline also carries its shaders, vertex format and blend state, while this
 * one holds only a name.
 */
public record RenderPipeline(String name) {
}
