/*
 * Mutable holder of a module's storage figures in bytes (total, used and recycle), its page URL,
 * its support type and a success flag. equals and hashCode both cover exactly these six fields, so
 * two states holding the same values compare equal.
 */
package ui.state;

import androidx.annotation.NonNull;

import com.heytap.cloud.dalrania.model.ModulePageUrl;
import com.heytap.cloud.dalrania.model.ModuleSupportType;

import java.util.Objects;

public final class ModuleDetailUiState {

	private long totalSizeByte;
	private long usedSizeByte;
	private long recycleSizeByte;
	private ModulePageUrl pageUrl;
	private ModuleSupportType moduleType;
	/**
	 * Starts true, so a state that is never marked is reported as successful.
	 */
	private boolean success = true;

	public ModuleSupportType getModuleType() {
		return moduleType;
	}

	public ModulePageUrl getPageUrl() {
		return pageUrl;
	}

	public long getRecycleSize() {
		return recycleSizeByte;
	}

	public long getTotalSize() {
		return totalSizeByte;
	}

	public long getUsedSize() {
		return usedSizeByte;
	}

	@Override
	public boolean equals(Object o) {
		// The getClass test rejects null and any other class before the casts below run.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		// pageUrl is compared with Objects.equals, so two null URLs count as equal.
		return success == ((ModuleDetailUiState) o).success &&
				totalSizeByte == ((ModuleDetailUiState) o).totalSizeByte &&
				usedSizeByte == ((ModuleDetailUiState) o).usedSizeByte &&
				recycleSizeByte == ((ModuleDetailUiState) o).recycleSizeByte &&
				Objects.equals(pageUrl, ((ModuleDetailUiState) o).pageUrl) &&
				moduleType == ((ModuleDetailUiState) o).moduleType;

	}

	public boolean isSuccess() {
		return success;
	}

	public void setModuleType(ModuleSupportType moduleType) {
		this.moduleType = moduleType;
	}

	public void setPageUrl(ModulePageUrl pageUrl) {
		this.pageUrl = pageUrl;
	}

	@Override
	public int hashCode() {
		// Every setter changes a hashed field, so a state changed after being put in a HashSet or
		// used as a map key will no longer be found there.
		return Objects.hash(success, totalSizeByte, usedSizeByte, recycleSizeByte, pageUrl, moduleType);
	}

	public void setRecycleSize(long recycleSize) {
		this.recycleSizeByte = recycleSize;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public void setTotalSize(long totalSize) {
		this.totalSizeByte = totalSize;
	}

	public void setUsedSize(long usedSize) {
		this.usedSizeByte = usedSize;
	}

	@NonNull
	@Override
	public String toString() {
		return "ModuleDetailUIState{" +
				"success=" + success +
				", totalSizeByte=" + totalSizeByte +
				", usedSizeByte=" + usedSizeByte +
				", recycleSizeByte=" + recycleSizeByte +
				", pageUrl=" + pageUrl +
				", moduleType=" + moduleType +
				'}';
	}

}
