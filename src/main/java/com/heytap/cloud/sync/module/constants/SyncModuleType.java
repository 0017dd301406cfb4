/*
 * Lists the sync modules, each tied to a lowercase string id. That id is used both for lookup and
 * as the constant's toString form, and fromModuleId maps an id back to its constant by a linear
 * scan.
 */
package com.heytap.cloud.sync.module.constants;

public enum SyncModuleType {
   NOTE("note"),
   CONTACT("contact"),
   /**
    * The id differs from the constant name here, so lookups must pass album, not gallery.
    */
   GALLERY("album"),
   BOOKMARK("bookmark"),
   RECORD("record"),
   WIFI("wifi"),
   PRIVATESAFE("privatesafe"),
   CODEBOOK("codebook"),
   CALENDAR("calendar"),
   AI_MEMORY("aimemory");

   private final String moduleId;

   private SyncModuleType(String moduleId) {
      this.moduleId = moduleId;
   }

   /**
    * Null and unknown ids both yield null. Matching is exact and case-sensitive, so "Note" finds
    * nothing.
    */
   public static SyncModuleType fromModuleId(String moduleId) {
      if (moduleId == null) {
         return null;
      } else {
         SyncModuleType[] types = values();
         int count = types.length;
         int index = 0;
         SyncModuleType type;

         while(true) {
            if (index >= count) {
               type = null;
               break;
            }

            type = types[index];
            if (type.getModuleId().equals(moduleId)) {
               break;
            }

            ++index;
         }

         return type;
      }
   }

   public String getModuleId() {
      return this.moduleId;
   }

   /**
    * Returns the id, not the constant name, so concatenating GALLERY yields album.
    */
   @Override
   public String toString() {
      return this.moduleId;
   }
}
