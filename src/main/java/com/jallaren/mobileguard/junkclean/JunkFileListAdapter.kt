/*
 * Drives an expandable list of junk files, where each group is a NqFileGroup, each child is a
 * NqFile, and a row's layout depends on the file's type. Ticking a child row or a group header
 * writes isChecked straight onto the NqFile objects. It then calls checkChanged so the owner can
 * react, and notifyDataSetChanged so every header redraws its box from getCheckedType. A header
 * toggle sets every file in its group at once through setGroupChecked. getFileTypeLabel turns a
 * file name's extension into a category label for download and large files.
 */
package com.jallaren.mobileguard.junkclean

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jallaren.aotkiller.R
import com.jallaren.mobileguard.data.NqFile
import java.util.Locale

/**
 * groups is read by position and not copied here; its files are changed in place whenever boxes
 * are ticked.
 */
internal class JunkFileListAdapter(
        private val context: Context,
        private val groups: List<NqFileGroup>,
        private val checkChanged: () -> Unit
) : BaseExpandableListAdapter() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getChild(groupPosition: Int, childPosition: Int): Any? {
        return getGroup(groupPosition)?.getItem(childPosition)
    }

    /**
     * Ids are plain positions, reported as stable through hasStableIds.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        return childPosition.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, oldConvertView: View?, parent: ViewGroup): View {
        val convertView: View
        val holder: ChildHolder
        // A new row is inflated and its views cached in a ChildHolder stored as the tag; a
        // recycled row reuses that holder, so every view state set below must be reset for each
        // item.
        if (oldConvertView == null) {
            convertView = inflater.inflate(R.layout.junk_file_list_mobileguard_entry, null)
            holder = ChildHolder()
            holder.icon = convertView.findViewById(R.id.icon)
            holder.name = convertView.findViewById(R.id.name)
            holder.size = convertView.findViewById(R.id.size)
            holder.extra = convertView.findViewById(R.id.lbl_extra)
            holder.checkButton = convertView.findViewById(R.id.check_btn)
            holder.rowLayout = convertView.findViewById(R.id.row)
            convertView.tag = holder
        } else {
            convertView = oldConvertView
            holder = convertView.tag as ChildHolder
        }
        // Reset because a recycled row may last have shown a cache file, which hides the checkbox
        // and the extra label.
        holder.checkButton!!.visibility = View.VISIBLE
        // A missing item throws at the !! on the next line.
        val item = getChild(groupPosition, childPosition) as NqFile?
        val fileType = item!!.type
        holder.extra!!.visibility = View.VISIBLE
        // APK rows show install state, package label and icon or the default one; download and
        // large rows share one layout with a generic icon and the extension label; cache rows show
        // no checkbox or extra label.
        if (fileType == NqFile.FileType.APK_FILE) {
            if (item.isPkgInstalled) {
                holder.extra!!.setText(R.string.junk_file_pkg_installed_mobileguard)
            } else {
                holder.extra!!.setText(R.string.junk_file_pkg_not_installed_mobileguard)
            }
            holder.name?.text = item.apkName
            if (item.icon != null) {
                holder.icon?.setBackground(item.icon)
            } else {
                holder.icon?.setBackgroundResource(R.drawable.def_app_icon)
            }
            holder.size!!.text = item.formattedSize
            if (item.isChecked) {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_selected)
            } else {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_unselected)
            }
        } else if (fileType == NqFile.FileType.DOWNLOAD_FILE) {
            holder.icon!!.setBackgroundResource(R.drawable.junk_file_default_icon)
            holder.name!!.text = item.fileName
            holder.size!!.text = item.formattedSize
            holder.extra!!.text = getFileTypeLabel(item.fileName)
            if (item.isChecked) {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_selected)
            } else {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_unselected)
            }
        } else if (fileType == NqFile.FileType.LARGE_FILE) {
            holder.icon!!.setBackgroundResource(R.drawable.junk_file_default_icon)
            holder.name!!.text = item.fileName
            holder.size!!.text = item.formattedSize
            holder.extra!!.text = getFileTypeLabel(item.fileName)
            if (item.isChecked) {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_selected)
            } else {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_unselected)
            }
        } else if (fileType == NqFile.FileType.CACHE_FILE) {
            holder.extra!!.visibility = View.GONE
            holder.checkButton!!.visibility = View.INVISIBLE
            holder.icon?.setBackground(item.icon)
            holder.name!!.text = item.apkName
            holder.size!!.text = item.formattedSize
        }
        // The listener is replaced on every bind so it acts on the item now shown. The box image
        // flips at once, checkChanged lets the owner recount, and notifyDataSetChanged redraws the
        // group header, whose state depends on its files.
        holder.rowLayout!!.setOnClickListener { v ->
            if (item.isChecked) {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_unselected)
                item.isChecked = false
            } else {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_selected)
                item.isChecked = true
            }
            checkChanged.invoke()
            notifyDataSetChanged()
        }
        // Same toggle as the row, for taps that land on the checkbox itself.
        holder.checkButton!!.setOnClickListener { v ->
            if (item.isChecked) {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_unselected)
                item.isChecked = false
            } else {
                holder.checkButton!!.setBackgroundResource(R.drawable.checkbox_selected)
                item.isChecked = true
            }
            checkChanged.invoke()
            notifyDataSetChanged()
        }
        return convertView
    }

    override fun getChildrenCount(groupPosition: Int): Int {
        // The group's count is taken as its number of children; setGroupChecked uses the same
        // count as its loop bound.
        return getGroup(groupPosition)!!.count
    }

    override fun getGroup(groupPosition: Int): NqFileGroup? = groups[groupPosition]

    override fun getGroupCount(): Int = groups.size

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    override fun getGroupView(
            groupPosition: Int,
            isExpanded: Boolean,
            oldConvertView: View?,
            parent: ViewGroup
    ): View {
        // Header views keep no holder, so their child views are looked up again on each bind.
        val convertView = oldConvertView ?: inflater.inflate(
                R.layout.junk_file_group_row_mobileguard, null
        )

        val title = convertView.findViewById<TextView>(R.id.title)!!
        val group = getGroup(groupPosition)
        title.text = group!!.groupName
        val expandIcon = convertView.findViewById<ImageView>(R.id.expand_icon)!!
        if (isExpanded) {
            expandIcon.setBackgroundResource(R.drawable.expand_icon_shape)
        } else {
            expandIcon.setBackgroundResource(R.drawable.collapse_icon_shape)
        }
        val subTitle = convertView.findViewById<TextView>(R.id.lbl_size)!!
        val size = group.getTotalSize()
        val formatted: Array<String> = NqFile.splitSize(size)
        // splitSize returns the parts of the size, which are joined with nothing between for display.
        subTitle.text = formatted.joinToString("")

        val checkButton = convertView.findViewById<ImageButton>(R.id.check_btn)!!
        val rowLayout = convertView.findViewById<LinearLayout>(R.id.row)!!
        // Only a SELECTED group shows a ticked box; every other state shows it unticked.
        val checkedType = getGroup(groupPosition)!!.getCheckedType(context)

        if (checkedType == NqFileGroup.GroupCheckedType.SELECTED) {
            checkButton.setBackgroundResource(R.drawable.checkbox_selected)
        } else {
            checkButton.setBackgroundResource(R.drawable.checkbox_unselected)
        }
        // Both the checkbox and the size row toggle the group. The row passes the checkbox along
        // so its image updates too.
        checkButton.setOnClickListener { v -> onGroupCheckClick(v, groupPosition) }
        rowLayout.setOnClickListener { onGroupRowClick(groupPosition, checkButton) }
        return convertView
    }

    private fun onGroupRowClick(groupPosition: Int, checkButton: ImageButton) {
        updateGroupCheckbox(checkButton, groupPosition)
    }

    private fun onGroupCheckClick(v: View, groupPosition: Int) {
        updateGroupCheckbox(v, groupPosition)
    }

    /**
     * A group in NONSELECT or UNCHECKED state becomes all ticked; any other state, SELECTED
     * included, becomes all unticked. The image is set before the files change, and the same two
     * callbacks as a child toggle follow.
     */
    fun updateGroupCheckbox(checkbox: View, index: Int) {
        val group = getGroup(index)
        val type = group!!.getCheckedType(context)
        var checked: Boolean
        if (type == NqFileGroup.GroupCheckedType.NONSELECT || type == NqFileGroup.GroupCheckedType.UNCHECKED) {
            checked = true
            checkbox.setBackgroundResource(R.drawable.checkbox_selected)
        } else {
            checked = false
            checkbox.setBackgroundResource(R.drawable.checkbox_unselected)
        }
        setGroupChecked(index, checked)
        checkChanged.invoke()
        notifyDataSetChanged()
    }

    /**
     * Writes checked onto the first count files of the group; an empty group changes nothing, and
     * a null checked throws at the !!.
     */
    fun setGroupChecked(groupIndex: Int, checked: Boolean?) {
        val group = getGroup(groupIndex)
        var i = 0
        val len = group!!.count
        while (i < len) {
            val file: NqFile = getGroup(groupIndex)!!.files[i]
            file.isChecked = checked!!
            i++
        }
    }

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    /**
     * Takes everything after the first dot, so "backup.tar.gz" gives "tar.gz"; a name with no dot,
     * or ending in its first dot, gives null.
     */
    private fun getExtension(path: String?): String? {
        if (path != null && path.length > 0) {
            val idx = path.indexOf('.')
            if (idx > -1 && idx < path.length - 1) {
                return path.substring(idx + 1)
            }
        }
        return null
    }

    // Unrecognised extensions are returned as they are, in lower case
    fun getFileTypeLabel(fileName: String): String {
        var ext = getExtension(fileName)
        if (ext != null) {
            // Lower-casing with the device locale lets "Song.MP3" match "mp3".
            ext = ext.lowercase(Locale.getDefault())
        }
        // Music needs an exact match, the other groups only a suffix, and the checks run in order.
        // For "backup.tar.gz", "tar.gz" matches no music, video, picture or document entry but
        // ends with "z", so it gets the archive label; a name with no extension gets the plain
        // file label.
        return when {
            ext == null -> context.getString(R.string.file_extension_file)
            ext == "mp3" || ext == "wave" || ext == "wav" || ext == "aiff" || ext == "au" || ext == "midi" || ext == "wma" || ext == "realaudio" || ext == "vqf" || ext == "oggvorbis" || ext == "aac" || ext == "ape" -> context.getString(R.string.file_extension_music)
            ext.endsWith("rm") || ext.endsWith("rmvb") || ext.endsWith("wmv") || ext.endsWith("avi") || ext.endsWith("mp4") || ext.endsWith("3gp") || ext.endsWith("mkv") -> context.getString(R.string.file_extension_vedio)
            ext.endsWith("jpg") || ext.endsWith("jpeg") || ext.endsWith("gif") || ext.endsWith("png") || ext.endsWith("bmp") || ext.endsWith("wbmp") -> context.getString(R.string.file_extension_pictrue)
            ext.endsWith("txt") || ext.endsWith("doc") || ext.endsWith("docx") || ext.endsWith("xls") || ext.endsWith("xlsx") || ext.endsWith("pdf") || ext.endsWith("ppt") || ext.endsWith("pptx") -> context.getString(R.string.file_extension_document)
            ext.endsWith("rar") || ext.endsWith("zip") || ext.endsWith("tar") || ext.endsWith("cab") || ext.endsWith("uue") || ext.endsWith("jar") || ext.endsWith("iso") || ext.endsWith("7-zip") || ext.endsWith("ace") || ext.endsWith("lzh") || ext.endsWith("arj") || ext.endsWith("gzip") || ext.endsWith("bz2") || ext.endsWith("z") -> context.getString(R.string.file_extension_archive)
            else -> ext
        }
    }

    /**
     * Per-row view cache kept in the row's tag so getChildView skips findViewById on recycled
     * rows.
     */
    class ChildHolder {
        var icon: ImageView? = null
        var name: TextView? = null
        var size: TextView? = null
        var extra: TextView? = null
        var checkButton: ImageButton? = null
        var rowLayout: LinearLayout? = null
    }
}
