// Stand-in for Minecraft's living entity: the state the mod reads, in public fields a run or a
// test sets directly.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;

public abstract class LivingEntity {
    public float health = 20;
    public float maxHealth = 20;
    public int armorValue;
    public LivingEntity lastHurtByMob;
    public LivingEntity lastHurtMob;
    public boolean sleeping;
    public boolean swinging;
    public ItemStack mainHandItem = ItemStack.EMPTY;
    public BlockPos position = BlockPos.ZERO;

    public float getHealth() {
        return health;
    }

    /**
     * A plain field here, as is armour; Minecraft reads both from attributes.
     */
    public float getMaxHealth() {
        return maxHealth;
    }

    public int getArmorValue() {
        return armorValue;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public boolean isSleeping() {
        return sleeping;
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public BlockPos blockPosition() {
        return position;
    }
}
