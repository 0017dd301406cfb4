/*
 * Models the rows shown for each kind of cloud data. Each row holds a title, a description and
 * kind-specific extras such as an icon resource, a link or a thumbnail file. Rows are compared at
 * two levels: isSameItem decides whether an old and a new row stand for the same entry, and
 * areContentsTheSame decides whether their visible text matches. The hand-written equals and
 * hashCode overrides cover every constructor field, so they also see the icon, link and thumbnail
 * that the text comparison ignores.
 */
package com.heytap.cloud.clouddata.domain

import androidx.annotation.DrawableRes
import com.heytap.cloudkit.libsync.service.CloudIOFile

sealed class SubItemUIState {
    /**
     * Shared by every row kind and read by areContentsTheSame.
     */
    abstract val title: String
    abstract val description: CharSequence

    /**
     * Each subtype supplies its own rule for whether newUIState stands for the same entry as this
     * one.
     */
    abstract fun isSameItem(newUIState: SubItemUIState): Boolean
    /**
     * Compares description through toString, so styling is ignored: a plain "3 notes" and a styled
     * text with the same characters count as equal. Fields beyond title and description are not
     * looked at.
     */
    fun areContentsTheSame(newUIState: SubItemUIState): Boolean =
        title == newUIState.title && description.toString() == newUIState.description.toString()

    class BackupSubItemUIState(
        override val title: String,
        override val description: CharSequence,
        @DrawableRes val iconRes: Int,
    ) : SubItemUIState() {
        // Identity here is only the visible text, and the icon resource plays no part.
        override fun isSameItem(newUIState: SubItemUIState): Boolean =
            areContentsTheSame(newUIState)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BackupSubItemUIState) return false

            if (title != other.title) return false
            // Uses CharSequence equals rather than toString, so this can report a difference that
            // areContentsTheSame would not, for example a String against a styled text with the
            // same characters.
            if (description != other.description) return false
            if (iconRes != other.iconRes) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            // Folds each field in with the usual 31 multiplier, in the same order that equals
            // checks them, so equal rows give equal hashes.
            result = 31 * result + description.hashCode()
            result = 31 * result + iconRes.hashCode()
            return result
        }

        override fun toString(): String {
            return "BackupSubItemUIState(title=$title, description=$description, iconRes=$iconRes)"
        }
    }

    class BrowserSubItemUIState(
        override val title: String,
        override val description: CharSequence,
        val url: String,
    ) : SubItemUIState() {
        /**
         * Identity is only the visible text, so a change of url alone is not seen here.
         */
        override fun isSameItem(newUIState: SubItemUIState): Boolean =
            areContentsTheSame(newUIState)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is BrowserSubItemUIState) return false

            if (title != other.title) return false
            if (description != other.description) return false
            if (url != other.url) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + url.hashCode()
            return result
        }

        override fun toString(): String {
            return "BrowserSubItemUIState(title=$title, description=$description, url=$url)"
        }
    }

    class ContactSubItemUIState(
        override val title: String,
        override val description: CharSequence,
        val thumbnailIOFile: CloudIOFile?,
    ) : SubItemUIState() {
        /**
         * Requires the same subtype first. Title and description must then be equal through
         * CharSequence equals, not toString, and the thumbnails must have the same cloud id. The
         * safe calls make two null thumbnails match (null == null), while one null and one present
         * file do not.
         */
        override fun isSameItem(newUIState: SubItemUIState): Boolean {
            if (newUIState !is ContactSubItemUIState) {
                return false
            }
            return if (title == newUIState.title && description == newUIState.description) {
                thumbnailIOFile?.getCloudId() == newUIState.thumbnailIOFile?.getCloudId()
            } else {
                false
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ContactSubItemUIState) return false

            if (title != other.title) return false
            if (description != other.description) return false
            if (thumbnailIOFile != other.thumbnailIOFile) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + description.hashCode()
            // A null thumbnail contributes 0, which keeps hashCode consistent with equals, where
            // two null thumbnails are equal.
            result = 31 * result + (thumbnailIOFile?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ContactSubItemUIState(title=$title, description=$description, thumbnailIOFile=$thumbnailIOFile)"
        }
    }

    class NoteSubItemUIState(
        override val title: String,
        override val description: CharSequence,
        val thumbnailIOFile: CloudIOFile?,
    ) : SubItemUIState() {
        /**
         * Same rule as for contacts: subtype first, then text through CharSequence equals, then
         * thumbnail cloud id, with two missing thumbnails counting as equal.
         */
        override fun isSameItem(newUIState: SubItemUIState): Boolean {
            if (newUIState !is NoteSubItemUIState) {
                return false
            }
            return if (title == newUIState.title && description == newUIState.description) {
                thumbnailIOFile?.getCloudId() == newUIState.thumbnailIOFile?.getCloudId()
            } else {
                false
            }
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NoteSubItemUIState) return false

            if (title != other.title) return false
            if (description != other.description) return false
            if (thumbnailIOFile != other.thumbnailIOFile) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + (thumbnailIOFile?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "NoteSubItemUIState(title=$title, description=$description, thumbnailIOFile=$thumbnailIOFile)"
        }
    }

    class RecordSubItemUIState(
        override val title: String,
        override val description: CharSequence,
    ) : SubItemUIState() {
        /**
         * This row has no extra fields, so identity and content coincide.
         */
        override fun isSameItem(newUIState: SubItemUIState): Boolean =
            areContentsTheSame(newUIState)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is RecordSubItemUIState) return false

            if (title != other.title) return false
            if (description != other.description) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + description.hashCode()
            return result
        }

        override fun toString(): String {
            return "RecordSubItemUIState(title=$title, description=$description)"
        }
    }

    class DriveSubItemUIState(
        override val title: String,
        override val description: CharSequence,
        @DrawableRes val iconRes: Int,
        val thumbnailIOFile: CloudIOFile?,
    ) : SubItemUIState() {
        /**
         * Unlike the contact and note rows, the text goes through areContentsTheSame, so
         * description styling is ignored. iconRes is not checked, only the thumbnail cloud id.
         */
        override fun isSameItem(newUIState: SubItemUIState): Boolean {
            if (newUIState !is DriveSubItemUIState) {
                return false
            }
            if (!areContentsTheSame(newUIState)) {
                return false
            }
            // Two rows without thumbnails pass here, but a row that gains or loses a thumbnail
            // fails.
            return thumbnailIOFile?.getCloudId() == newUIState.thumbnailIOFile?.getCloudId()
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is DriveSubItemUIState) return false

            if (title != other.title) return false
            if (description != other.description) return false
            if (iconRes != other.iconRes) return false
            if (thumbnailIOFile != other.thumbnailIOFile) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title.hashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + iconRes.hashCode()
            result = 31 * result + (thumbnailIOFile?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "DriveSubItemUIState(title=$title, description=$description, iconRes=$iconRes, thumbnailIOFile=$thumbnailIOFile)"
        }
    }
}
