// Stand-in for GPUImage 1.3.0's GPUImageFilterGroup: applies its filters in order, on the CPU.
// Not vendor code.
package jp.co.cyberagent.android.gpuimage;

import java.util.ArrayList;
import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {
	private final List<GPUImageFilter> filters;

	public GPUImageFilterGroup() {
		this(null);
	}

	public GPUImageFilterGroup(List<GPUImageFilter> filters) {
		this.filters = filters == null ? new ArrayList<GPUImageFilter>() : filters;
	}

	public void addFilter(GPUImageFilter filter) {
		filters.add(filter);
	}

	public List<GPUImageFilter> getFilters() {
		return filters;
	}

	@Override
	protected void adjust(float[] rgb, float x, float y) {
		for (GPUImageFilter filter : filters) {
			filter.adjust(rgb, x, y);
			for (int i = 0; i < 3; i++) {
				rgb[i] = clamp(rgb[i]);
			}
		}
	}
}
