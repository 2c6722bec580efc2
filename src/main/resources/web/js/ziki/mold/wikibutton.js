function (out) {
	out.push('<img', this.domAttrs_(), ' src="', this._src, '" alt="', zUtl.encodeXML(this._alt),
		'" title="', zUtl.encodeXML(this._title), '"/>');
}
