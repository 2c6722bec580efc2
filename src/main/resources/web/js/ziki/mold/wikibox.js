function (out) {
	var uuid = this.uuid, zcls = this.getZclass();
	out.push('<div', this.domAttrs_({text: true}), '><div id="', uuid, '-cave" class="', zcls, '-bar">');
	for (var w = this.firstChild; w; w = w.nextSibling)
		w.redraw(out);
	out.push('</div><textarea id="', uuid, '-real" class="', zcls, '-inp"', this.textAttrs_(), '>',
		this._areaText(), '</textarea></div>');
}
