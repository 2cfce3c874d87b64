/*
 * Draws one frame of the battle from the static state inherited from BattleField, in painter's
 * order: map, grid tiles, a cursor selector, the units, map-wide overlays, a second selector, then
 * the HUD. Grid tiles go either into a cached image or straight to the screen each frame,
 * depending on layoutMode and platform. Units are first filtered by screen bounds and per-row or
 * total caps, then drawn in the order BaseRes.sortSprite returns. Drawing also advances shared
 * state: wound timers, rising sprites and finished entity labels change on every call, so the
 * method must run exactly once per frame.
 */
package valneRen.game;

import scriptAPI.baseAPI.BaseExt;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.BuildData;
import valneRen.data.SoldierData;
import valneRen.data.TextRes;
import valneRen.gameHD.ArenaManagePage;
import app.ui.view.ViewUtil.TextLayout;

/**
 * Draws the battle from the state BattleField holds in statics. The slot-indexed arrays (unitPosX,
 * unitPosY, animNames, unitFlags, unitSides, counts2, entityMarks, entityAnchors, entityTimes,
 * entityDurations, effectBase, entityGroups, buffSlots, entityLabels) are read with the same index
 * as slotIdList, so each needs at least slotIdList.length entries.
 */
public class BattleScene extends BattleField {

    /**
     * Anything drawn later covers what was drawn earlier, so moving a block changes what overlaps
     * what; for example, the second selector and the HUD must stay after the unit loop.
     */
    public static void drawBattle() {
        BaseRes.drawMap("battleMap");
        long[][][] ids = slotIds;
        if (GameConfig.layoutMode == 1 && !ChannelInfo.getPlatform().equals("j2me")) {
            // the grid is drawn once into a cached image
            if (!BasePaint.createImage("battleButtom", (rowHeight + cellPad) * 6, cellH * 5, true)) {
                // Runs only when createImage returned false. Until resetCurGraphics below, every
                // drawTile call paints into battleButtom instead of the screen.
                BasePaint.setCurGraphics("battleButtom");
                for (int side = 0; side < 2; side++) {
                    long[][] group = ids[side];
                    short type = sideTypes[side];
                    if (group != null) {
                        for (int col = 0; col < group.length; col++) {
                            long[] row = group[col];
                            if (row != null) {
                                // k is advanced by whatever drawTile returns rather than by k++,
                                // so drawTile decides how far each step moves along the row.
                                for (int k = 0; k < row.length; ) {
                                    // The position is taken relative to centerX, not scrollX,
                                    // because the image is later blitted at a scrolled position.
                                    // With rowHeight 100, cellPad 10 and pX 0, left is 310 inside
                                    // the image.
                                    int pX = getCellX(side, col) - centerX;
                                    int width = rowHeight;
                                    int left = width * 3 + pX + cellPad;
                                    int height = cellH;
                                    int tileX = TextLayout.centerIn(width, tileW, 2, left);
                                    // The tile's y inside the image is cellH * k: row k sits k
                                    // cells below the image top, which is placed at calcPosY(0,
                                    // 0).
                                    k = TextLayout.drawTile(height, tileH, 2, height * k, type, tileX, 0, k, 1);
                                }
                            }
                        }
                    }
                }
                // Must run before anything else is drawn, or the selector and units would be
                // painted into the cached image.
                BasePaint.resetCurGraphics();
            }
            // The image origin is shifted left by rowHeight * 3 + cellPad, which cancels the same
            // offset added to each tile. A tile therefore lands at getCellX(side, col) -
            // scrollX, as it does in the uncached branch.
            BasePaint.drawImage("battleButtom", centerX - scrollX - (rowHeight * 3 + cellPad), calcPosY(0, 0) - scrollY, 0, 0);
        } else {
            // Both coordinates are recomputed against the scroll on every frame. Unlike the cached
            // branch, y comes from calcPosY per side and row.
            for (int side = 0; side < 2; side++) {
                long[][] group = ids[side];
                short type = sideTypes[side];
                if (group != null) {
                    for (int col = 0; col < group.length; col++) {
                        long[] row = group[col];
                        if (row != null) {
                            for (int k = 0; k < row.length; ) {
                                int pX = getCellX(side, col) - scrollX;
                                int pY = calcPosY(side, k) - scrollY;
                                int tileX = TextLayout.centerIn(rowHeight, tileW, 2, pX);
                                k = TextLayout.drawTile(cellH, tileH, 2, pY, type, tileX, 0, k, 1);
                            }
                        }
                    }
                }
            }
        }

        // The selector only appears while BattleControl.selectMode is non-zero; both selector
        // blocks use the same test.
        if (BattleControl.selectMode != 0) {
            BaseRes.newSprite("selectGeneral", 1379, 0, 0);
            // Centre of the cell named by getCellX(cursorSide, cursorCol) and calcPosY(cursorSide,
            // cursorRow). This selector is drawn before the units; selectGeneral2 repeats it after
            // them with animations 0/2 instead of 1/3.
            int selX = rowHeight / 2 + (getCellX(cursorSide, cursorCol) - scrollX);
            int selY = cellH / 2 + (calcPosY(cursorSide, cursorRow) - scrollY);
            // The sprite's bounds are its size offset by its base point around the cell centre. It
            // is drawn unless inField returns 1 for those bounds against the screen rectangle.
            if (BaseUtil.inField(selX - BaseRes.getSpriteBaseX("selectGeneral"),
                    selY - BaseRes.getSpriteBaseY("selectGeneral"), BaseRes.getSpriteW("selectGeneral"),
                    BaseRes.getSpriteH("selectGeneral"), 0, 0, screenWidth, screenHeight) != 1) {
                // autoTarget chooses animation 1 or 3; the later selectGeneral2 uses 0 or 2 for
                // the same two cases.
                if (autoTarget) {
                    BaseRes.playSprite("selectGeneral", 1, -1);
                } else {
                    BaseRes.playSprite("selectGeneral", 3, -1);
                }
                BaseRes.moveSprite("selectGeneral", selX, selY);
                BaseRes.runSprite("selectGeneral");
                BaseRes.drawSprite("selectGeneral", 0);
            }
        }

        long curTime = PageMain.getCurTime();
        // The width of resource 666 is the frame width that the troop bar, the count number and
        // the type icon are laid out against.
        int barWidth = BaseRes.getResWidth(666, 0);
        BaseRes.getResHeight(666, 0);
        // One counter per grid row (five rows) for the two capped unit types; each is indexed by
        // the row computed from unitPosY below.
        int[] typeACount = new int[5];
        int[] typeBCount = new int[5];
        int slotCount = slotIdList.length;
        boolean[] visible = new boolean[slotCount];
        // Caps the number of units from the final branch: 60 in the cached-grid layout, 80
        // otherwise.
        int limit = GameConfig.layoutMode == 1 && !ChannelInfo.getPlatform().equals("j2me") ? 60 : 80;
        // Incremented for every unit marked visible in any branch, so it also sizes the names and
        // picked arrays. Because rows and generals count too, a generic unit is refused once 60
        // (or 80) units of any kind are already in.
        int shown = 0;
        // pick the units to draw: limited per row for the two special types, limited in total for the rest
        for (int slot = 0; slot < slotIdList.length; slot++) {
            // The test box runs from 80 px left to 40 px right and from 100 px above to 50 px
            // below the unit's anchor. Units whose box makes inField return 1 against the screen
            // are skipped.
            if (BaseUtil.inField(unitPosX[slot] - scrollX - 80, unitPosY[slot] - scrollY - 100, 120, 150, 0, 0, screenWidth, screenHeight) != 1) {
                String spriteName = animNames[slot];
                // A slot is dropped when its id is negative, or when its sprite reports isPlaying
                // 1 while flag bit 0x10 is set.
                if (slotIdList[slot] >= 0L && (BaseRes.isPlaying(spriteName) != 1 || (unitFlags[slot] & 0x10) != 16)) {
                    short posX = unitPosX[slot];
                    // The row index indexes arrays of five. For these two types unitPosY must lie
                    // in 576 .. 576 + 5 * cellH - 1; with cellH 80, unitPosY 736 gives row 2.
                    int offsetY = unitPosY[slot] - 576;
                    // Units whose unitPosX equals idTypeA are capped at two per row, and idTypeB
                    // at one per row. The continue skips shown++, so a refused unit uses no space
                    // in the arrays.
                    if (posX == idTypeA) {
                        int rowIndex = offsetY / cellH;
                        if (typeACount[rowIndex] >= 2) {
                            continue;
                        }
                        typeACount[rowIndex]++;
                        visible[slot] = true;
                    } else if (posX == idTypeB) {
                        int rowIndex = offsetY / cellH;
                        if (typeBCount[rowIndex] >= 1) {
                            continue;
                        }
                        typeBCount[rowIndex]++;
                        visible[slot] = true;
                    } else if (findSide(slotIdList[slot]) >= 0) {
                        visible[slot] = true;
                    } else {
                        if (shown >= limit) {
                            continue;
                        }
                        visible[slot] = true;
                    }
                    shown++;
                }
            }
        }
        // shown equals the number of true entries in visible, so count fills both arrays exactly.
        String[] names = new String[shown];
        int[] picked = new int[shown];
        int count = 0;
        for (int slot = 0; slot < slotCount; slot++) {
            if (visible[slot]) {
                picked[count] = slot;
                names[count] = animNames[slot];
                count++;
            }
        }
        // sortSprite returns the draw order. Each name is mapped back to its slot through its
        // index in names, so names and picked must stay aligned.
        String[] sorted = BaseRes.sortSprite(names);
        // Temp status 85 marks the arena. There, resolveCurrentResult supplies the side whose
        // names get the friendly colour.
        boolean inArena = PageMain.getTempStatus() == 85;
        byte arenaSide;
        if (inArena) {
            arenaSide = ArenaManagePage.resolveCurrentResult();
        } else {
            arenaSide = -1;
        }
        for (int index = 0; index < sorted.length; index++) {
            String spriteName = sorted[index];
            int slot = picked[BaseUtil.isConstain(spriteName, names)];
            if (slot < 0) {
                continue;
            }
            byte flags = unitFlags[slot];
            int x = unitPosX[slot] - scrollX;
            int y = unitPosY[slot] - scrollY;
            long id = slotIdList[slot];
            byte side = unitSides[slot];
            short haloId = counts2[slot];
            short unitType = entityMarks[slot];
            // True when the id appears in any of its side's columns in slotIds, that is, the unit
            // is on the grid. Only grid units get bars, status, buffs and effect sprites below.
            long[][] sideSlots = slotIds[side];
            boolean isMoving = false;
            for (int n = 0; n < sideSlots.length; n++) {
                if (BaseMath.isContains(id, sideSlots[n]) != -1) {
                    isMoving = true;
                    break;
                }
            }
            // Battle mode 6 shows every unit. Otherwise, settings[8] == 1 hides units that are
            // neither generals nor on the grid, settings[8] == 2 hides every unit off the grid,
            // and any other value hides none.
            if (!(battleMode == 6 || (GameConfig.settings[8] != 1 || BuildData.findGeneral(0, id) >= 0 || isMoving)
                    && (GameConfig.settings[8] != 2 || isMoving))) {
                continue;
            }
            // The halo ids pair is kept at {-1, -1} when haloId is 0 or less. halo[0] is drawn
            // beneath the unit and halo[1] above it, each under a sprite name keyed by the unit
            // id.
            int[] halo = {-1, -1};
            if (haloId > 0) {
                halo = ScreenLayout.getHaloIds(haloId);
                if (halo[0] > 0) {
                    String haloName = "fightGeneralGuanhuan_" + id;
                    BaseRes.newSprite(haloName, halo[0], 0, 0);
                    // When isPlaying reports 1, the halo is restarted with animation 0 and loop
                    // -1, so it keeps cycling.
                    if (1 == BaseRes.isPlaying(haloName)) {
                        BaseRes.playSprite(haloName, 0, -1);
                    }
                    TextLayout.drawSpriteAt(haloName, x, haloName, y, haloName, haloName, 0);
                }
            }
            BaseRes.drawPng(664, x - iconW / 2, y - iconH / 2, 0);
            int spriteId = getSpriteId(unitType);
            BaseRes.newSprite(spriteName, spriteId, 0, 0, true);
            BaseRes.setSpriteInfo(spriteName, spriteId);
            BaseRes.moveSprite(spriteName, x, y);
            // Side 0 is drawn with flag 2 when bit 0x20 is set; other sides are drawn with flag 2
            // when it is clear. A side-1 unit with flags 0x20 therefore draws with 0.
            int mirror = flags & 0x20;
            BaseRes.drawSprite(spriteName, (side == 0 ? mirror == 32 : mirror != 32) ? 2 : 0);
            if (haloId > 0 && halo[1] > 0) {
                String haloName = "fightGeneralGuanhuan1_" + id;
                BaseRes.newSprite(haloName, halo[1], 0, 0);
                if (1 == BaseRes.isPlaying(haloName)) {
                    BaseRes.playSprite(haloName, 0, -1);
                }
                TextLayout.drawSpriteAt(haloName, x, haloName, y, haloName, haloName, 0);
            }
            long[][] campIds = campUnitIds;
            int entityIndex;
            // Stays -1 when there is no campUnitIds table or the id is not in its side's list.
            // Otherwise it indexes entityY and cellX for the name test.
            if (campIds == null || (entityIndex = BaseMath.isContains(id, campIds[side])) == -1) {
                entityIndex = -1;
            }
            boolean showName = !(entityIndex >= 0 && entityY[side][entityIndex] >= cellX[side][entityIndex]);
            // The name sits 80 px above the anchor, 20 px higher in layoutMode 1 and 20 px higher
            // again for grid units. A grid unit at y 300 in layoutMode 1 gets nameY 180.
            int nameY = y - 80;
            if (GameConfig.layoutMode == 1) {
                nameY -= 20;
            }
            if (isMoving) {
                nameY -= 20;
            }
            // Read even when the name is hidden, because the type icon for off-grid units is
            // placed by the text's left edge.
            String str = TextLayout.getSpriteText(spriteName, 5, 0);
            if (showName) {
                int color;
                // In the arena, colour depends only on whether the unit's side matches arenaSide.
                // Elsewhere, a getCurrentType of -1 gives one colour; non-generals (or id -1) are
                // coloured by whether their side equals the current type; generals share the arena
                // friendly colour.
                if (inArena) {
                    if (side != arenaSide) {
                        color = 16711680;
                    } else {
                        color = 1869550;
                    }
                } else {
                    int currentType = getCurrentType();
                    if (currentType == -1) {
                        color = 16711935;
                    } else if (id == -1L || BuildData.findGeneral(0, id) < 0) {
                        color = side == currentType ? 16776960 : 16719647;
                    } else {
                        color = 1869550;
                    }
                }
                // Outside selection mode, names with certain prefixes are replaced by the player's
                // name or by text resources 2239 and 2240.
                if (BattleControl.selectMode == 0) {
                    if (str.startsWith("\u8d21")) {
                        str = BuildData.getPlayerName(0, 0);
                    } else if (str.startsWith("\u614e\u971c")) {
                        str = TextRes.getText(2239, "di_\u9ec4\u5dfe\u6d41\u5bc7", null);
                    } else if (str.startsWith("\u5b5f\u4fca\u624d")) {
                        str = TextRes.getText(2240, "di_\u9ec4\u5dfe\u5c04\u624b", null);
                    }
                }
                DrawUtil.drawString(str, x - BasePaint.getStringWidth(str) / 2, nameY, color, 0, 0);
            }
            // Off-grid units end here: at most a type icon left of the name, and none of the bars,
            // status, buffs or sprites below.
            if (!isMoving) {
                short typeIcon = DrawUtil.getTypeIcon(SoldierData.getType(unitType), 1);
                if (GameConfig.settings[7] >= 1) {
                    BaseRes.drawPng(typeIcon, TextLayout.textLeft(str, 2, x) - BaseRes.getResWidth(typeIcon, 0) - 1, nameY, 0);
                }
                continue;
            }

            // For grid units, the icon sits one font height below the name, aligned by alignResX
            // to the bar's left edge.
            short typeIcon = DrawUtil.getTypeIcon(SoldierData.getType(unitType), 1);
            if (GameConfig.settings[7] >= 1) {
                BaseRes.drawPng(typeIcon, TextLayout.alignResX(typeIcon, 0, x - barWidth / 2, 1), fontHeight + nameY, 0);
            }
            int barX = x - barWidth / 2;
            int barY = nameY + fontHeight;
            short duration = entityAnchors[slot];
            long startTime = entityTimes[slot];
            // The fill of 667 grows with elapsed time. With duration 1000 and 250 ms elapsed,
            // remaining is 750, so the fill is 250 * width / 1000, a quarter. Once elapsed passes
            // duration, remaining clamps to 0 and the fill is full.
            if (duration > 0) {
                int remaining = (int) (duration - (curTime - startTime));
                if (remaining < 0) {
                    remaining = 0;
                }
                int barTop = barY + 4;
                BaseRes.drawPng(666, barX, barTop, 0);
                int innerX = barX + 1;
                BaseRes.drawPng(667, innerX, barTop + 1, 0, 0, (duration - remaining) * BaseRes.getResWidth(667, 0) / duration,
                        BaseRes.getResHeight(667, 0), 0, true);
                int countY = TextLayout.below(667, 0, 4, barTop);
                // Falls back to the troop count, then to 1, so the division below never divides by
                // zero. With entityDurations 0 the bar is drawn full.
                short maxCount = entityDurations[slot];
                if (maxCount == 0) {
                    maxCount = effectBase[slot];
                    if (maxCount == 0) {
                        maxCount = 1;
                    }
                }
                // The fill is proportional to effectBase over maxCount. With effectBase 30 and
                // maxCount 120, a quarter of 669's width is drawn, and the number 30 is centred
                // across barWidth.
                BaseRes.drawPng(669, innerX, countY, 0, 0, BaseRes.getResWidth(669, 0) * effectBase[slot] / maxCount,
                        BaseRes.getResHeight(669, 0), 0, true);
                int numberWidth = DrawUtil.getNumberWidth(5, effectBase[slot]);
                int numberHeight = DrawUtil.getNumberHeight(5);
                DrawUtil.drawNumber(5, effectBase[slot], -1, TextLayout.centerIn(barWidth, numberWidth, 2, barX),
                        (BaseRes.getResHeight(669, 0) - numberHeight) / 2 + countY, true);
            }
            // Values 1 to 4 each select one icon; any other positive value draws nothing. The icon
            // goes right of the bar for side 0 and 18 px left of it for other sides.
            short status = entityGroups[slot];
            if (status > 0) {
                int statusX = side == 0 ? barX + barWidth : barX - 18;
                int statusY = barY + 4;
                if (status == 1) {
                    BaseRes.drawPng(931, statusX, statusY, 0);
                } else if (status == 2) {
                    BaseRes.drawPng(929, statusX, statusY, 0);
                } else if (status == 3) {
                    BaseRes.drawPng(932, statusX, statusY, 0);
                } else if (status == 4) {
                    BaseRes.drawPng(930, statusX, statusY, 0);
                }
            }
            short[] buffs = buffSlots[slot];
            if (buffs != null) {
                // Buff icons start 3 px left of the bar and 18 px below barY. Each drawn icon
                // moves barX right by its own width, so skipped duplicates leave no gaps.
                barX -= 3;
                barY += 18;
                for (int l = 0; l < buffs.length; l++) {
                    short buff = buffs[l];
                    if (buff > 0) {
                        // each buff icon is drawn only once
                        boolean duplicate = false;
                        for (int n = 0; n < l; n++) {
                            if (buff == buffs[n]) {
                                duplicate = true;
                                break;
                            }
                        }
                        if (!duplicate) {
                            BaseRes.drawPng(buff, barX, barY, 0);
                            barX = BaseRes.getResWidth(buff, 0) + barX;
                        }
                    }
                }
            }
            // With bit 8 set, the unit's joined effect sprite is drawn while isPlaying returns 0.
            if ((unitFlags[slot] & 8) == 8) {
                String effect = TextLayout.joinName(spriteName, "effect");
                if (BaseRes.isPlaying(effect) == 0) {
                    BaseRes.drawSprite(effect, 0);
                }
            }
            long focusId = focusUnitId;
            // Only the slot whose id matches a positive focusUnitId gets the turret-fire sprite,
            // drawn with flag 2.
            if (focusId > 0L && slotIdList[slot] == focusId && BaseRes.isPlaying("SPRITE_NAME_CITY_TURRET_FIRE") == 0) {
                BaseRes.drawSprite("SPRITE_NAME_CITY_TURRET_FIRE", 2);
            }
            String tacticName = "zhanfa_a_" + id;
            // The tactic sprite is advanced by runSprite before its play state is checked, then
            // drawn at the unit while isPlaying returns 0.
            BaseRes.runSprite(tacticName);
            if (BaseRes.isPlaying(tacticName) == 0) {
                BaseRes.moveSprite(tacticName, x, y);
                BaseRes.drawSprite(tacticName, 0);
            }
            String[] labels = entityLabels[slot];
            if (labels != null) {
                for (int n = 0; n < labels.length; n++) {
                    String label = labels[n];
                    if (label != null) {
                        BaseRes.runSprite(label);
                        // A label still playing is advanced and drawn, flipped for side 0.
                        // Otherwise its entry in the shared entityLabels array is set to null and
                        // the sprite cleared, so it is not processed again on later frames.
                        if (BaseRes.isPlaying(label) == 0) {
                            BaseRes.moveSprite(label, x, y);
                            BaseRes.drawSprite(label, side == 0 ? 2 : 0);
                        } else {
                            labels[n] = null;
                            BaseRes.clearSprite(label, false);
                        }
                    }
                }
            }
        }

        // Drawn after all units, so it covers them.
        if (BaseRes.isPlaying("efficacywall") == 0) {
            BaseRes.drawSprite("efficacywall", 0);
        }
        // The bar is fixed relative to the map: 275 px in from the right edge and 65 px above
        // mid-height, then scrolled. Clamping value to the maximum caps the fill at full: value
        // 150 with maximum 100 draws the whole width and shows 100.
        if (defaultAttackValue > 0) {
            int pX = mapWidth - 275 - scrollX;
            int pY = mapHeight / 2 - 65 - scrollY;
            BaseRes.drawPng(666, pX, pY, 0);
            int width2 = BaseRes.getResWidth(669, 0);
            int height2 = BaseRes.getResHeight(669, 0);
            int value = defaultAttackValue2;
            int max = defaultAttackValue;
            if (value > max) {
                value = max;
            }
            int innerX = pX + 1;
            pY += 6;
            BaseRes.drawPng(669, innerX, pY, 0, 0, width2 * value / defaultAttackValue, height2, 0, true);
            int numberWidth = DrawUtil.getNumberWidth(5, value);
            int numberHeight = DrawUtil.getNumberHeight(5);
            DrawUtil.drawNumber(5, value, -1, TextLayout.centerIn(barWidth, numberWidth, 2, pX),
                    (BaseRes.getResHeight(669, 0) - numberHeight) / 2 + pY, true);
        }
        if (woundTimers != null) {
            int signWidth1 = DrawUtil.getSignWidth(1);
            int signWidth2 = DrawUtil.getSignWidth(2);
            // Each positive timer draws a number that rises 2 px per frame, offset (40 - timer) *
            // 2. A timer of 40 draws at pY, and a timer of 10 draws 60 px higher. Decrementing the
            // timer here ends the number after timer frames.
            for (int n = 0; n < woundTimers.length; n++) {
                byte timer = woundTimers[n];
                if (timer > 0) {
                    int value = woundEventX[n];
                    int pX = woundTypes[n] - scrollX;
                    int pY = woundQuantities[n] - scrollY;
                    int signWidth;
                    int fontType;
                    // woundFlags 1 selects font 2 and its sign width; anything else uses font 1.
                    // The number and sign 13 together are centred on pX, with the sign placed left
                    // of the number.
                    if (woundFlags[n] == 1) {
                        signWidth = signWidth2;
                        fontType = 2;
                    } else {
                        signWidth = signWidth1;
                        fontType = 1;
                    }
                    int textX = pX - (DrawUtil.getNumberWidth(fontType, value) + signWidth) / 2;
                    int textY = pY - (40 - timer) * 2;
                    DrawUtil.drawNumber(fontType, value, -1, textX, textY, true);
                    DrawUtil.drawSign(13, fontType, textX - signWidth, textY);
                    woundTimers[n]--;
                }
            }
        }
        int[] clip = BasePaint.getClip();
        BasePaint.setClip(clip[0], clip[1], clip[2], clip[3]);
        // Positive entries move their sprite up 1 px per frame and draw it. Each time isPlaying
        // returns 1, the entry drops by one and its end time becomes -1. Negative entries are
        // reset to 0.
        if (spriteStates != null) {
            for (int n = 0; n < spriteStates.length; n++) {
                if (spriteStates[n] > 0) {
                    spriteY[n]--;
                    BaseRes.moveSprite(spriteNames[n], spriteX[n], spriteY[n]);
                    BaseRes.runSprite(spriteNames[n]);
                    BaseRes.drawSprite(spriteNames[n], 0);
                    if (BaseRes.isPlaying(spriteNames[n]) == 1) {
                        spriteStates[n]--;
                        spriteEndTimes[n] = -1L;
                    }
                }
                if (spriteStates[n] < 0) {
                    spriteStates[n] = 0;
                }
            }
        }
        int row = cursorRow;
        // This is the same cell centre as the first selector, recomputed after the units so this
        // selector is painted above them.
        int selX = rowHeight / 2 + (getCellX(cursorSide, cursorCol) - scrollX);
        int selY = cellH / 2 + (calcPosY(cursorSide, row) - scrollY);
        if (BattleControl.selectMode != 0 && BaseUtil.inField(selX - BaseRes.getSpriteBaseX("selectGeneral2"),
                selY - BaseRes.getSpriteBaseY("selectGeneral2"), BaseRes.getSpriteW("selectGeneral2"),
                BaseRes.getSpriteH("selectGeneral2"), 0, 0, screenWidth, screenHeight) != 1) {
            BaseRes.newSprite("selectGeneral2", 1379, 0, 0);
            if (autoTarget) {
                BaseRes.playSprite("selectGeneral2", 0, -1);
            } else {
                BaseRes.playSprite("selectGeneral2", 2, -1);
            }
            BaseRes.moveSprite("selectGeneral2", selX, selY);
            BaseRes.runSprite("selectGeneral2");
            BaseRes.drawSprite("selectGeneral2", 0);
        }
        // The HUD comes after all map content so it overlays it. AnimPlayer only runs while
        // currentMap is set.
        drawHud();
        if (currentMap != null) {
            AnimPlayer.play();
        }
        // The formation panel is drawn last, and only when getCurPatForm returns 3 and autoEnabled
        // is true.
        if ((BaseExt.getCurPatForm() == 3 || BaseExt.getCurPatForm() == 3) && autoEnabled) {
            FormationPanel.draw();
        }
    }
}
