package valneRen.game;

import scriptAPI.baseAPI.BaseInput;
import scriptAPI.baseAPI.BaseMath;
import scriptAPI.baseAPI.BasePaint;
import scriptAPI.baseAPI.BaseRes;
import scriptAPI.baseAPI.BaseUtil;

import valneRen.PageMain;
import valneRen.data.SoldierData;

public class BattleField {
   public static short[] unitPosY;
   public static byte[] battleSlotParam2;
   public static byte[] unitFlags;
   public static byte[] moveState;
   public static long[] moveId;
   public static byte[] moveParam1;
   public static byte[] labelFlags;
   public static long[] focusTimes;
   public static int defaultAttackValue2;
   public static byte[] moveMode;
   public static byte efficacyFlags;
   public static long[][] attackIds;
   public static byte itemState;
   public static short[][] attackLevels;
   public static boolean[][] attackDone;
   public static boolean[] paused;
   public static long[][] attackTargets;
   public static short[][] attackHp;
   public static long[][] campUnitIds;
   public static int[][] attackX;
   public static int[][] cellX;
   public static boolean[][] attackFlagA;
   public static int[][] entityY;
   public static boolean[][] attackFlagB;
   public static long[][] slotTimes;
   public static byte slotState;
   public static long[][][] slotIds;
   public static long battleStartTime;
   public static byte[] bannerFlags;
   public static short[] bannerX;
   public static int[] bannerWidths;
   public static int battleState;
   public static byte[] spawnSide;
   public static int mapWidth;
   public static long[] spawnId;
   public static int fieldHeight;
   public static int[] clipRect;
   public static String[] labelsCache;
   public static short[] spawnType;
   public static int[] spawnHp;
   public static int[] layoutValues;
   public static int[] spawnMaxHp;
   public static int[] fieldMargins;
   public static int[] spawnLevel;
   public static long[] slotIdList;
   public static short[] spawnFlags;
   public static byte[] unitSide;
   public static byte[] clearQueue;
   public static String[] animNames;
   public static String[] commandStrings;
   public static String currentMap;
   public static short[] entityMarks;
   public static byte[] pauseIndexes;
   public static short[] effectBase;
   public static byte[] endPauseIndexes;
   public static byte[] battleSlotState;
   public static boolean enabled;
   public static long[] battleSlotIds;
   public static short[] unitPosX;
   public static byte[] battleSlotParam1;
   public static final int fontHeight = BasePaint.getFontHeight();
   public static int baseOffset = 656;
   public static int scrollX = 0;
   public static int scrollY = 0;
   public static int rowHeight;
   public static int cellH;
   public static long focusUnitId;

   // Runs every queued command whose delay has elapsed, then advances the battle sprites.
   public static void updateCommands() {
      if (bannerFlags != null) {
         long elapsed = PageMain.getCurTime() - battleStartTime;

         for (int i = 0; i < bannerFlags.length; i++) {
            boolean consumed = false;
            // A negative type marks a free or already consumed entry. Entries are not ordered:
            // each one fires once the time since battleStartTime reaches its own delay in
            // bannerWidths, in the units of PageMain.getCurTime().
            if (bannerFlags[i] >= 0 && elapsed >= bannerWidths[i]) {
               switch (bannerFlags[i]) {
                  case 1 -> {
                     short idx = bannerX[i];
                     if (idx < 0) {
                        consumed = true;
                     } else {
                        // The unit is created off-screen at -100,-100. It keeps that position only
                        // if the lookup below fails.
                        addEntity(
                              spawnSide[idx],
                              spawnId[idx],
                              labelsCache[idx],
                              spawnType[idx],
                              spawnHp[idx],
                              spawnMaxHp[idx],
                              spawnLevel[idx],
                              -100,
                              -100,
                              spawnFlags[idx],
                              null
                        );
                        consumed = true;
                        byte side = spawnSide[idx];
                        long id = spawnId[idx];
                        int label = clipRect[idx];
                        int oldIndex = -1;

                        // The first -1 entry in the side's camp list is a free place.
                        for (int k = 0; k < campUnitIds[side].length; k++) {
                           if (campUnitIds[side][k] == -1L) {
                              oldIndex = k;
                              break;
                           }
                        }

                        // No free slot left: grow the camp arrays by 200 entries
                        if (oldIndex < 0) {
                           // Growing by 200 keeps old entries at the same indexes. Example: 200
                           // grows to 400, and the new unit lands at index 200.
                           int length = campUnitIds[side].length + 200;
                           long[] idData = new long[length];
                           int[] xData = new int[length];
                           int[] yData = new int[length];
                           long[] timeData = new long[length];

                           // Java zero-fills new arrays, so the free marker -1 is written to every
                           // id first. The old entries then overwrite the front.
                           for (int k = 0; k < length; k++) {
                              idData[k] = -1L;
                           }

                           for (int k = 0; k < campUnitIds[side].length; k++) {
                              idData[k] = campUnitIds[side][k];
                              xData[k] = cellX[side][k];
                              yData[k] = entityY[side][k];
                              timeData[k] = slotTimes[side][k];
                           }

                           campUnitIds[side] = idData;
                           cellX[side] = xData;
                           entityY[side] = yData;
                           slotTimes[side] = timeData;
                        }

                        for (int k = 0; k < campUnitIds[side].length; k++) {
                           if (campUnitIds[side][k] == -1L) {
                              campUnitIds[side][k] = id;
                              cellX[side][k] = label;
                              entityY[side][k] = 0;
                              slotTimes[side][k] = PageMain.getCurTime();
                              int index = indexOfId(id);
                              if (index >= 0) {
                                 // Side 0 enters at the left margin, any other side at the right
                                 // margin.
                                 unitPosX[index] = (short)(side == 0 ? fieldMargins[0] : mapWidth - fieldMargins[1]);
                                 // slotState cycles 0 to 4, so five successive arrivals stack in
                                 // five rows. Example: cellH 40 gives y = 596, 636, 676, 716, 756.
                                 unitPosY[index] = (short)(576 + cellH / 2 + slotState * cellH);
                                 if (++slotState == 5) {
                                    slotState = 0;
                                 }
                              } else {
                                 BaseUtil.println("\u6218\u573a\uff1a" + id + "\u6dfb\u52a0\u5230\u884c\u519b\u533a\u5931\u8d25!!");
                              }
                              break;
                           }
                        }

                        // Marks the spawn record as used. side and id were read before this reset.
                        spawnSide[idx] = -1;
                     }
                  }
                  case 2 -> {
                     short slot = bannerX[i];
                     if (slot >= 0) {
                        clearQueue[slot] = -1;
                     }
                     consumed = true;
                  }
                  case 3 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        byte side = battleSlotState[slot];
                        long id = battleSlotIds[slot];
                        int index = indexOfId(id);
                        // Units already leaving (bit 64) or no longer present end the move at
                        // once.
                        if (index >= 0 && (unitFlags[index] & 64) != 64) {
                           String name = animNames[index];
                           // The unit is placed into its target cell only once. Later frames only
                           // walk it there.
                           if (slotIds[side][battleSlotParam2[slot]][battleSlotParam1[slot]] != id) {
                              removeFromTargets(id);
                              removeFromReserve(id);
                              touchTime(id);
                              slotIds[side][battleSlotParam2[slot]][battleSlotParam1[slot]] = id;
                              if (BaseRes.getSpriteSeries(name) == 3) {
                                 BaseRes.playSprite(name, 2, -1);
                              }
                           }

                           // The target is the cell centre: half of rowHeight across and half of
                           // cellH down.
                           int targetX = cellToScreenX(side, battleSlotParam2[slot]) + rowHeight / 2;
                           int targetY = calcPosY(side, battleSlotParam1[slot]) + cellH / 2;
                           // The unit steps 15 px per call on each axis and is clamped so it never
                           // passes the target. Example: from x 100 to 140 it goes 115, 130, 140.
                           if (targetX > unitPosX[index]) {
                              unitPosX[index] += 15;
                              if (unitPosX[index] > targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           } else if (targetX < unitPosX[index]) {
                              unitPosX[index] -= 15;
                              if (unitPosX[index] < targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           }

                           if (targetY > unitPosY[index]) {
                              unitPosY[index] += 15;
                              if (targetY < unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           } else if (targetY < unitPosY[index]) {
                              unitPosY[index] -= 15;
                              if (targetY > unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           }

                           // The command is consumed only on arrival on both axes. Until then
                           // consumed stays false and the step repeats.
                           if (unitPosX[index] == targetX && unitPosY[index] == targetY) {
                              battleSlotState[slot] = -1;
                              int series = BaseRes.getSpriteSeries(name);
                              if (series == 2 || series == 4) {
                                 BaseRes.playSprite(name, 3, -1);
                              }

                              consumed = true;
                           }
                        } else {
                           consumed = true;
                        }
                     }
                  }
                  case 4 -> {
                     short slot = bannerX[i];
                     if (slot >= 0) {
                        // Marks the paused entry and frees the record so it cannot fire twice.
                        // Case 8 does the same with endPauseIndexes.
                        paused[pauseIndexes[slot]] = true;
                        pauseIndexes[slot] = -1;
                     }
                     consumed = true;
                  }
                  case 5 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        long id = focusTimes[slot];
                        int index = indexOfId(id);
                        if (index < 0) {
                           consumed = true;
                        } else {
                           String name = animNames[index];
                           short posX = unitPosX[index];
                           short posY = unitPosY[index];
                           // Bit 64 makes the case 3 and case 9 moves skip this unit from now on.
                           unitFlags[index] = (byte)(unitFlags[index] | 64);
                           // A retreat (moveMode 2) runs at once. Any other removal waits while
                           // bit 8 shows that a hit effect on the unit is still playing.
                           if (moveMode[slot] == 2 || (unitFlags[index] & 8) != 8) {
                              boolean cleanup = false;
                              if (moveMode[slot] == 2) {
                                 // Bit 32 makes the 20 px lift and the switch to series 2 happen
                                 // only once.
                                 if ((unitFlags[index] & 32) != 32) {
                                    unitFlags[index] = (byte)(unitFlags[index] | 32);
                                    BaseRes.playSprite(name, 2, -1);
                                    int targetY = posY - 20;
                                    int idx = indexOfId(id);
                                    if (idx >= 0) {
                                       unitPosY[idx] = (short)targetY;
                                    }
                                 }

                                 if (unitSide[index] == 0) {
                                    int targetX = posX - 10;
                                    int idx = indexOfId(id);
                                    if (idx >= 0) {
                                       unitPosX[idx] = (short)targetX;
                                    }

                                    // The sprite is drawn at the position read before this frame's
                                    // 10 px step, so it trails the stored position by one step.
                                    BaseRes.moveSprite(name, posX, posY);
                                    // Removal starts once the unit is 100 px beyond its own side's
                                    // margin.
                                    if (posX < fieldMargins[0] - 100) {
                                       cleanup = true;
                                    }
                                 } else {
                                    int targetX = posX + 10;
                                    int idx = indexOfId(id);
                                    if (idx >= 0) {
                                       unitPosX[idx] = (short)targetX;
                                    }

                                    BaseRes.moveSprite(name, posX, posY);
                                    if (posX > mapWidth - fieldMargins[1] + 100) {
                                       cleanup = true;
                                    }
                                 }
                              } else {
                                 if ((unitFlags[index] & 16) != 16) {
                                    unitFlags[index] = (byte)(unitFlags[index] | 16);
                                    BaseRes.playSprite(name, 1, 0);
                                 }

                                 // The removal animation counts as done when isPlaying reports 1
                                 // or 2, and only if no hit effect has started since.
                                 int frame = BaseRes.isPlaying(name);
                                 if ((frame == 1 || frame == 2) && (unitFlags[index] & 8) != 8) {
                                    cleanup = true;
                                 }
                              }

                              if (cleanup) {
                                 removeGeneral(id);
                                 removeFromTargets(id);
                                 removeFromReserve(id);
                                 removeFromSlots(id);
                                 // Clearing the id stops the per-frame sweep below from treating
                                 // this record as still holding the unit.
                                 focusTimes[slot] = -1L;
                                 consumed = true;
                              }
                           }
                        }
                     }
                  }
                  case 6 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        // ready: the attackers are far enough in their animation for the hits to start
                        boolean ready = attackIds[slot].length <= 0;
                        consumed = true;

                        // ready becomes true once any attacker has finished, or once any attacker
                        // in series 0 reaches its per-type hit frame.
                        for (int k = 0; k < attackIds[slot].length; k++) {
                           if (attackDone[slot][k]) {
                              ready = true;
                           }

                           long id = attackIds[slot][k];
                           int index = indexOfId(id);
                           if (index >= 0) {
                              String name = animNames[index];
                              short posX = unitPosX[index];
                              short posY = unitPosY[index];
                              int series = getSpriteId(entityMarks[index]);
                              if ((attackLevels[slot][k] & 4096) == 4096 && !attackDone[slot][k]) {
                                 BaseRes.newSprite(name, series, posX, posY, true);
                                 BaseRes.setSpriteInfo(name, series);
                                 if ((unitFlags[index] & 4) != 4) {
                                    unitFlags[index] = (byte)(unitFlags[index] | 4);
                                    BaseRes.playSprite(name, 0, 0);
                                    touchTime(id);
                                 }

                                 if (BaseRes.isPlaying(name) == 1 || BaseRes.getSpriteSeries(name) == 0 && BaseRes.getSpriteFrame(name) == BaseRes.getSpriteFrameNum(name) - 1) {
                                    BaseRes.playSprite(name, 3, -1);
                                    // A random start frame for the series 3 loop, so that units do
                                    // not animate in step.
                                    BaseRes.showFrame(name, 3, BaseMath.getRandam(5), true);
                                    // And-ing with -5 clears bit 4 and keeps the others, so the
                                    // next attack can restart series 0.
                                    unitFlags[index] = (byte)(unitFlags[index] & -5);
                                    attackDone[slot][k] = true;
                                    ready = true;
                                 } else if (BaseRes.getSpriteSeries(name) == 0) {
                                    int frame = BaseRes.getSpriteFrame(name);
                                    int pos = BaseMath.isContains(id, slotIdList);
                                    short mark = 0;
                                    if (pos >= 0) {
                                       mark = entityMarks[pos];
                                    }

                                    // Attack frame at which the hit lands, per soldier type
                                    byte[] attackRange = null;
                                    if (GameConfig.styleMode == 1) {
                                       attackRange = new byte[]{3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3};
                                    } else {
                                       attackRange = new byte[]{5, 4, 2, 5, 7, 2, 5, 6, 4, 5, 3, 3, 5, 6, 3, 4};
                                    }

                                    int cardIndex = SoldierData.typeIndex(mark);
                                    // A type index outside the table gives 0, so the hit is ready
                                    // at the first frame. Example: when styleMode is not 1, type
                                    // index 4 waits until frame 7.
                                    byte range = cardIndex >= 0 && cardIndex < attackRange.length ? attackRange[cardIndex] : 0;
                                    if (frame >= range) {
                                       ready = true;
                                    }
                                    // Keeps the attack command queued while this attacker's series
                                    // 0 animation is still playing.
                                    consumed = false;
                                 }
                              }

                              if ((attackLevels[slot][k] & 16384) == 16384 && !attackFlagB[slot][k]) {
                                 attackFlagB[slot][k] = true;
                                 // This is a bit test, not an equality test. It passes whenever
                                 // bits 2, 4 and 8 are all set, so 15 passes as well as 14.
                                 if ((attackLevels[slot][k] & 14) == 14) {
                                    playMarkEffect(posX, posY, 14, attackIds[slot][k]);
                                 }
                              }
                           } else if (id == -2L) {
                              // City turret attack
                              long targetId = attackTargets[slot][k];
                              int index2 = indexOfId(targetId);
                              int posX = -1;
                              int posY = -1;
                              if (index2 >= 0) {
                                 posX = unitPosX[index2] - scrollX;
                                 posY = unitPosY[index2] - scrollY;
                              }

                              if ((attackLevels[slot][k] & 4096) == 4096 && !attackDone[slot][k]) {
                                 BaseRes.newSprite("SPRITE_NAME_CITY_TURRET_FIRE", 12050, posX, posY, true);
                                 int width = BaseRes.getSpriteW("SPRITE_NAME_CITY_TURRET_FIRE");
                                 BaseRes.getSpriteH("SPRITE_NAME_CITY_TURRET_FIRE");
                                 int baseX = BaseRes.getSpriteBaseX("SPRITE_NAME_CITY_TURRET_FIRE");
                                 BaseRes.getSpriteBaseY("SPRITE_NAME_CITY_TURRET_FIRE");
                                 BaseRes.moveSprite("SPRITE_NAME_CITY_TURRET_FIRE", posX + width / 2 - baseX, posY);
                                 // itemState bit 4 starts the turret animation once. focusUnitId
                                 // holds the target only while it fires.
                                 if ((itemState & 4) != 4) {
                                    itemState = (byte)(itemState | 4);
                                    focusUnitId = targetId;
                                    BaseRes.playSprite("SPRITE_NAME_CITY_TURRET_FIRE", 0, 0);
                                    PageMain.getCurTime();
                                 }

                                 if (BaseRes.isPlaying("SPRITE_NAME_CITY_TURRET_FIRE") == 1 || BaseRes.getSpriteFrame("SPRITE_NAME_CITY_TURRET_FIRE") == BaseRes.getSpriteFrameNum("SPRITE_NAME_CITY_TURRET_FIRE") - 1) {
                                    itemState = (byte)(itemState & -5);
                                    attackDone[slot][k] = true;
                                    focusUnitId = -1L;
                                    BaseRes.clearSprite("SPRITE_NAME_CITY_TURRET_FIRE", true);
                                    ready = true;
                                 } else {
                                    consumed = false;
                                 }
                              }
                           }
                        }

                        // If consumed is still true, no attacker is mid-swing: none had bit 4096,
                        // or all have finished. The hits are then applied this frame.
                        if (consumed) {
                           ready = true;
                        }

                        if (ready) {
                           for (int k = 0; k < attackTargets[slot].length; k++) {
                              long targetId = attackTargets[slot][k];
                              int targetIndex = indexOfId(targetId);
                              if (targetIndex >= 0) {
                                 String targetName = animNames[targetIndex];
                                 int targetX = unitPosX[targetIndex];
                                 int targetY = unitPosY[targetIndex];
                                 if ((attackHp[slot][k] & 8192) == 8192 && !attackFlagA[slot][k]) {
                                    // A -1 target is the city wall. It shares the single
                                    // "efficacywall" sprite, which efficacyFlags bit 8 creates
                                    // only once per hit.
                                    if (targetId == -1L) {
                                       // Hit on the city wall
                                       targetX = mapWidth - 250;
                                       targetY = fieldHeight / 2 + 10;
                                       // The && chain calls newSprite only when the flag is clear
                                       // and the value has not been converted yet.
                                       if ((efficacyFlags & 8) != 8 && attackX[slot][k] >= 0 && BaseRes.newSprite("efficacywall", GameConfig.styleMode == 0 ? 663 : 5140, targetX, targetY) != 1) {
                                          efficacyFlags = (byte)(efficacyFlags | 8);
                                          BaseRes.playSprite("efficacywall", 0, 0);
                                          BaseRes.showFrame("efficacywall", 0, 4, true);
                                       }

                                       BaseRes.moveSprite("efficacywall", targetX - scrollX, targetY - scrollY - 30);
                                       if (attackX[slot][k] >= 0) {
                                          // attackX[slot][k] is reused as a state marker. While it
                                          // is still zero or positive it holds the wall's new raw
                                          // value, and the shown damage is the difference from the
                                          // previous value in defaultAttackValue2. The result is
                                          // stored minus 1000000 so it goes negative and is not
                                          // converted again. Example: previous 5000, new 4200
                                          // gives damage -800, stored as -1000800.
                                          int damage = attackX[slot][k] - defaultAttackValue2;
                                          defaultAttackValue2 = attackX[slot][k];
                                          attackX[slot][k] = damage - 1000000;
                                       }

                                       if (BaseRes.isPlaying("efficacywall") == 0) {
                                          // The number is shown once, two frames before the end.
                                          // abs(-1000800 + 1000000) shows 800. Subtracting 2000000
                                          // then gives -3000800, which fails the > -2000000 test
                                          // on later frames.
                                          if (BaseRes.getSpriteFrame("efficacywall") == BaseRes.getSpriteFrameNum("efficacywall") - 2 && attackX[slot][k] > -2000000) {
                                             addWounded(targetX, targetY - BaseMath.getRandam(10) * 5, BaseMath.abs(attackX[slot][k] + 1000000), 0);
                                             attackX[slot][k] -= 2000000;
                                          }

                                          consumed = false;
                                       } else if (BaseRes.isPlaying("efficacywall") == 1) {
                                          efficacyFlags = (byte)(efficacyFlags & -9);
                                          attackFlagA[slot][k] = true;
                                       }
                                    } else {
                                       // Each unit has its own hit sprite, named after it plus
                                       // "effect". The sweep at the end advances it.
                                       String effectName = lib.util.text.format.TextLayout.concat(targetName, "effect");
                                       if ((unitFlags[targetIndex] & 8) != 8 && attackX[slot][k] >= 0) {
                                          BaseRes.newSprite(effectName, GameConfig.styleMode == 0 ? 663 : 5140, targetX, targetY);
                                          unitFlags[targetIndex] = (byte)(unitFlags[targetIndex] | 8);
                                          BaseRes.playSprite(effectName, 0, 0);
                                          BaseRes.showFrame(effectName, 0, 4, true);
                                       }

                                       BaseRes.moveSprite(effectName, targetX - scrollX, targetY - scrollY - 30);
                                       if (attackX[slot][k] >= 0) {
                                          // Same encoding for a unit target, with an offset of
                                          // 10000 and effectBase[targetIndex] as the reference.
                                          // effectBase only ever moves down. Example: effectBase
                                          // 300 and attackX 180 give damage -120, effectBase
                                          // becomes 180, and -10120 is stored.
                                          int damage = attackX[slot][k] - effectBase[targetIndex];
                                          if (effectBase[targetIndex] >= attackX[slot][k]) {
                                             effectBase[targetIndex] = (short)attackX[slot][k];
                                          }

                                          attackX[slot][k] = damage - 10000;
                                       }

                                       // The target counts as finished once its side is gone or
                                       // its effect stops playing. Bit 8 is then cleared so a
                                       // pending case 5 removal can proceed.
                                       if (findSide(targetId) != -1 && BaseRes.isPlaying(effectName) == 0) {
                                          // Shows abs(-10120 + 10000) = 120 once. Subtracting
                                          // 1000000 then moves the value below -1000000 so it is
                                          // never shown twice.
                                          if (BaseRes.getSpriteFrame(effectName) >= BaseRes.getSpriteFrameNum(effectName) - 2 && attackX[slot][k] > -1000000) {
                                             addWounded(targetX, targetY - 30 - BaseMath.getRandam(6) * 5, BaseMath.abs(attackX[slot][k] + 10000), 0);
                                             attackX[slot][k] -= 1000000;
                                          }

                                          consumed = false;
                                       } else {
                                          unitFlags[targetIndex] = (byte)(unitFlags[targetIndex] & -9);
                                          attackFlagA[slot][k] = true;
                                       }
                                    }
                                 }

                                 if ((attackHp[slot][k] & 16384) == 16384) {
                                    // This needs bits 1, 4 and 8, and the next test needs bits 1
                                    // and 16. A value such as 29 passes both and plays both
                                    // effects.
                                    if ((attackHp[slot][k] & 13) == 13) {
                                       playMarkEffect(targetX, targetY, 13, attackTargets[slot][k]);
                                    }

                                    if ((attackHp[slot][k] & 17) == 17) {
                                       playMarkEffect(targetX, targetY, 17, attackTargets[slot][k]);
                                    }
                                 }
                              }
                           }
                        } else {
                           consumed = false;
                        }

                        // Releases the slot's attack data once every attacker and target is
                        // finished.
                        if (consumed) {
                           attackIds[slot] = null;
                           attackLevels[slot] = null;
                           attackDone[slot] = null;
                           attackTargets[slot] = null;
                           attackHp[slot] = null;
                           attackX[slot] = null;
                           attackFlagA[slot] = null;
                        }
                     }
                  }
                  case 7 -> {
                     // Only state 5 calls SceneB.finish. The end screen is shown whatever the
                     // state.
                     if (battleState == 5) {
                        battleState = 0;
                        SceneB.finish();
                     }

                     BaseInput.clearText();
                     BaseUtil.println("\u6218\u573a\uff1a\u6267\u884c\u6307\u4ee4\uff1a\u6218\u6597\u7ed3\u675f");
                     showEnd(0);
                     consumed = true;
                  }
                  case 8 -> {
                     short slot = bannerX[i];
                     if (slot >= 0) {
                        paused[endPauseIndexes[slot]] = true;
                        endPauseIndexes[slot] = -1;
                     }
                     consumed = true;
                  }
                  case 9 -> {
                     short slot = bannerX[i];
                     if (slot < 0) {
                        consumed = true;
                     } else {
                        byte side = moveState[slot];
                        long id = moveId[slot];
                        int index = indexOfId(id);
                        if (index >= 0 && (unitFlags[index] & 64) != 64) {
                           String name = animNames[index];
                           // Unlike case 3, the old cell is cleared first. The break ends only the
                           // inner loop, so the first match in each column is cleared.
                           if (slotIds[side][labelFlags[slot]][moveParam1[slot]] != id) {
                              for (int k = 0; k < slotIds[side].length; k++) {
                                 for (int s = 0; s < slotIds[side][k].length; s++) {
                                    if (slotIds[side][k][s] == id) {
                                       slotIds[side][k][s] = -1L;
                                       break;
                                    }
                                 }
                              }

                              slotIds[side][labelFlags[slot]][moveParam1[slot]] = id;
                              if (BaseRes.getSpriteSeries(name) == 3) {
                                 BaseRes.playSprite(name, 2, -1);
                              }
                           }

                           int targetX = cellToScreenX(side, labelFlags[slot]) + rowHeight / 2;
                           int targetY = calcPosY(side, moveParam1[slot]) + cellH / 2;
                           if (targetX > unitPosX[index]) {
                              unitPosX[index] += 15;
                              if (unitPosX[index] > targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           } else if (targetX < unitPosX[index]) {
                              unitPosX[index] -= 15;
                              if (unitPosX[index] < targetX) {
                                 unitPosX[index] = (short)targetX;
                              }
                           }

                           if (targetY > unitPosY[index]) {
                              unitPosY[index] += 15;
                              if (targetY < unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           } else if (targetY < unitPosY[index]) {
                              unitPosY[index] -= 15;
                              if (targetY > unitPosY[index]) {
                                 unitPosY[index] = (short)targetY;
                              }
                           }

                           if (unitPosX[index] == targetX && unitPosY[index] == targetY) {
                              moveState[slot] = -1;
                              // Only series 2 switches to series 3 here, where case 3 also
                              // switches series 4.
                              if (BaseRes.getSpriteSeries(name) == 2) {
                                 BaseRes.playSprite(name, 3, -1);
                              }

                              consumed = true;
                           } else {
                              consumed = false;
                           }
                        } else {
                           consumed = true;
                        }
                     }
                  }
                  case 10 -> {
                     short slot = bannerX[i];
                     // On success the name is cleared so it is never loaded again. On failure
                     // currentMap is reset so nothing tries to play it.
                     if (slot >= 0 && commandStrings != null && commandStrings[slot] != null) {
                        currentMap = commandStrings[slot];
                        AnimPlayer.load(currentMap);
                        if (AnimPlayer.load(currentMap) >= 0) {
                           AnimPlayer.frame = 0;
                           AnimPlayer.state = -1;
                           AnimPlayer.pageName = "battleMap";
                           AnimPlayer.mode = 0;
                           commandStrings[slot] = null;
                        } else {
                           currentMap = null;
                        }
                     }
                     consumed = true;
                  }
                  case 11 -> {
                     // The command stays queued until updateSide reports it finished.
                     consumed = updateSide(bannerX[i]);
                  }
               }

               // Only consumed entries are cleared. Any other command, such as a move still under
               // way or an attack mid-swing, runs again on the next call until it finishes.
               if (consumed) {
                  bannerFlags[i] = -1;
               }
            }
         }
      }

      // These run on every call, even with no command queue, so shared sprites and the map
      // animation keep advancing.
      updateProgress();
      BaseRes.runSprite("efficacywall");
      BaseRes.runSprite("SPRITE_NAME_CITY_TURRET_FIRE");
      if (currentMap != null) {
         AnimPlayer.update();
         // When the map animation ends, AnimPlayer is handed back to the "carton" page with mode
         // -1.
         if (AnimPlayer.isFinished()) {
            currentMap = null;
            AnimPlayer.pageName = "carton";
            AnimPlayer.mode = -1;
         }
      }

      for (int i = 0; i < animNames.length; i++) {
         String name = animNames[i];
         if (name != null) {
            long id = slotIdList[i];
            // A unit with effectBase 0 whose sprite reports isPlaying 1 is dropped from every
            // list, unless a case 5 record still holds its id. In that case, or when focusTimes is
            // null, it is left alone and its sprites are not advanced either.
            if (effectBase[i] == 0 && BaseRes.isPlaying(name) == 1) {
               if (focusTimes != null && BaseMath.isContains(id, focusTimes) < 0) {
                  removeGeneral(id);
                  removeFromTargets(id);
                  removeFromReserve(id);
                  removeFromSlots(id);
               }
            } else {
               BaseRes.runSprite(name);
               BaseRes.runSprite(name + "effect");
            }
         }
      }
   }
}
