<?xml version="1.0" encoding="UTF-8"?>
<!-- HTML-Darstellung der exportierten Wissensbilanz nach WBV 2016 -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>
	<xsl:template match="/wissensbilanz">
		<html>
			<head><title><xsl:value-of select="@name"/></title></head>
			<body>
				<h1><xsl:value-of select="@name"/> (<xsl:value-of select="@verordnung"/>)</h1>
				<xsl:for-each select="kennzahl">
					<h2><xsl:value-of select="@nummer"/>&#160;<xsl:value-of select="@name"/></h2>
					<xsl:if test="zeile">
						<table border="1">
							<tr><xsl:for-each select="zeile[1]/wert"><th><xsl:value-of select="@spalte"/></th></xsl:for-each></tr>
							<xsl:for-each select="zeile">
								<tr><xsl:for-each select="wert"><td><xsl:value-of select="."/></td></xsl:for-each></tr>
							</xsl:for-each>
						</table>
					</xsl:if>
					<xsl:if test="interpretation">
						<p><xsl:value-of select="interpretation"/></p>
					</xsl:if>
				</xsl:for-each>
			</body>
		</html>
	</xsl:template>
</xsl:stylesheet>
